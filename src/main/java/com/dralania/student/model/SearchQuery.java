/*
 * Three search filter value objects, for courses, organizations and teachers, each filled through
 * its nested Builder and read back through getters. Every class defines equals and hashCode by
 * comparing toString output, so only the fields printed there take part in equality and hashing.
 * build hands out the builder's own instance, so builder calls made after build still change the
 * returned query. Fields kept in StringBuffers collect appended text rather than being replaced.
 */
package com.dralania.student.model;

/**
 * Declares no methods; it only gives the three query classes below a common type.
 */
public interface SearchQuery {
    /**
     * Course filter set; courseType and map stay null unless their builder methods are called, and
     * toString prints such unset fields as null.
     */
    class CourseSearchQuery implements SearchQuery {
        Integer courseType;
        String subjectId;
        String sort;
        String nearby;
        /**
         * Starts as an empty buffer rather than null, so toString prints startDate='' when it is
         * unset, never startDate='null'.
         */
        StringBuffer startDate = new StringBuffer();
        String teacherType;
        Boolean map;
        String sex;
        String is_free;
        String org_type;
        /**
         * Collects every value passed to the teacher_qualification builder method, in call order
         * and with no separator.
         */
        StringBuffer teacher_qualification = new StringBuffer();
        String teacher_main_part;
        String school_age;
        String has_video_introduction;
        String week;
        String teach_method;
        /**
         * Not printed by toString, so it has no effect on equals or hashCode: two queries that
         * differ only in max_price compare equal.
         */
        String max_price;

        /**
         * The only setter on this class; every other field is written through the Builder.
         */
        public void setMax_price(String max_price) {
            this.max_price = max_price;
        }

        public String getHas_video_introduction() {
            return has_video_introduction;
        }

        public String getTeach_method() {
            return teach_method;
        }

        public String getWeek() {
            return week;
        }

        public Boolean getMap() {
            return map;
        }

        public String getTeacherType() {
            return teacherType;
        }

        public Integer getCourseType() {
            return courseType;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSort() {
            return sort;
        }

        public String getNearby() {
            return nearby;
        }

        /**
         * Returns the live buffer, not a copy, so appending to it changes this query's toString,
         * equals and hashCode.
         */
        public StringBuffer getStartDate() {
            return startDate;
        }

        public String getIs_free() {
            return is_free;
        }

        public String getOrg_type() {
            return org_type;
        }

        public String getSchool_age() {
            return school_age;
        }

        public String getSex() {
            return sex;
        }

        public String getTeacher_main_part() {
            return teacher_main_part;
        }

        public String getMax_price() {
            return max_price;
        }

        public StringBuffer getTeacher_qualification() {
            return teacher_qualification;
        }

        /**
         * Compares the toString text of both queries; the instanceof test also rejects null.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof CourseSearchQuery) {
                CourseSearchQuery model = (CourseSearchQuery) obj;
                return this.toString().equals(model.toString());
            }
            return false;
        }

        /**
         * Derived from the same text as equals, so equal queries always hash alike; changing a
         * field after the query is used as a map key gives it a different hash.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        /**
         * Acts as the equality key: adding a field here makes it count in equals and hashCode, and
         * any field left out is ignored by both.
         */
        @Override
        public String toString() {
            return "CourseSearchQuery{" +
                    "courseType=" + courseType +
                    ", subjectId='" + subjectId + '\'' +
                    ", sort='" + sort + '\'' +
                    ", nearby='" + nearby + '\'' +
                    ", startDate='" + startDate.toString() + '\'' +
                    ", teacherType='" + teacherType + '\'' +
                    ", map=" + map +
                    ", school_age='" + school_age + '\'' +
                    ", sex='" + sex + '\'' +
                    ", org_type='" + org_type + '\'' +
                    ", is_free='" + is_free + '\'' +
                    ", teacher_qualification='" + teacher_qualification + '\'' +
                    ", teacher_main_part='" + teacher_main_part + '\'' +
                    ", has_video_introduction='" + has_video_introduction + '\'' +
                    ", week='" + week + '\'' +
                    ", teach_method='" + teach_method + '\'' +
                    '}';
        }

        /**
         * Fills one CourseSearchQuery created together with the builder; methods return the
         * builder for chaining, may be called in any order, and later calls overwrite String
         * fields.
         */
        public static class Builder {

            CourseSearchQuery query = new CourseSearchQuery();

            public Builder max_price(String val) {
                query.max_price = val;
                return this;
            }

            public Builder school_age(String val) {
                query.school_age = val;
                return this;
            }

            public Builder has_video_introduction(String has_video_introduction) {
                query.has_video_introduction = has_video_introduction;
                return this;
            }

            public Builder week(String week) {
                query.week = week;
                return this;
            }

            public Builder teach_method(String teach_method) {
                query.teach_method = teach_method;
                return this;
            }

            public Builder sex(String sex) {
                query.sex = sex;
                return this;
            }

            public Builder is_free(String isFree) {
                query.is_free = isFree;
                return this;
            }

            public Builder org_type(String org_type) {
                query.org_type = org_type;
                return this;
            }

            /**
             * Appends rather than assigns, so repeated calls concatenate; StringBuffer.append
             * turns a null argument into the text "null".
             */
            public Builder teacher_qualification(String qualification) {
                query.teacher_qualification.append(qualification);
                return this;
            }

            public Builder teacher_main_part(String qualification) {
                query.teacher_main_part = qualification;
                return this;
            }

            public Builder teacherType(String teacherType) {
                query.teacherType = teacherType;
                return this;
            }

            /**
             * Takes a primitive int that is boxed into the Integer field, so once this is called
             * courseType can no longer be null.
             */
            public Builder courseType(int courseType) {
                query.courseType = courseType;
                return this;
            }

            public Builder subjectId(String subjectId) {
                query.subjectId = subjectId;
                return this;
            }

            public Builder sort(String sort) {
                query.sort = sort;
                return this;
            }

            public Builder nearby(String nearby) {
                query.nearby = nearby;
                return this;
            }

            /**
             * Appends to startDate, so calling it twice, with "x" and then "y", leaves "xy".
             */
            public Builder startDate(String startDate) {
                query.startDate.append(startDate);
                return this;
            }

            public Builder map(boolean map) {
                query.map = map;
                return this;
            }

            /**
             * Returns the builder's own instance, not a copy, so a Builder should not be reused
             * after build: further calls would alter the query already handed out.
             */
            public CourseSearchQuery build() {
                return query;
            }
        }
    }

    /**
     * Organization filter set; its equality key is a bare concatenation of values rather than
     * labelled fields.
     */
    class OrganizationSearchQuery implements SearchQuery {
        String subjectId;
        Boolean canOrder;
        Boolean hasVideoInfo;
        Boolean isLocal;
        Boolean isOnline;
        String sort;
        String nearby;
        /**
         * Has a getter, a setter and a builder method but is not printed by toString, so it never
         * affects equals or hashCode.
         */
        String support_online;

        /**
         * Reads the map field declared further down the class.
         */
        public Boolean getMap() {
            return map;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public Boolean getCanOrder() {
            return canOrder;
        }

        public Boolean getHasVideoInfo() {
            return hasVideoInfo;
        }

        public Boolean getIsLocal() {
            return isLocal;
        }

        public Boolean getIsOnline() {
            return isOnline;
        }

        public String getSort() {
            return sort;
        }

        public String getNearby() {
            return nearby;
        }

        public String getSupport_online() {
            return support_online;
        }

        public void setSupport_online(String support_online) {
            this.support_online = support_online;
        }

        /**
         * Uses the same toString-based comparison as the course query, but over the compact
         * unlabelled string built below.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof OrganizationSearchQuery) {
                OrganizationSearchQuery model = (OrganizationSearchQuery) obj;
                return this.toString().equals(model.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        /**
         * Joins the values with no separators or labels; with only subjectId "12" and canOrder
         * true set, the result is "12truenullnullnullnullnullnull".
         */
        @Override
        public String toString() {
            return "" +
                    "" + subjectId +
                    "" + canOrder +
                    "" + hasVideoInfo +
                    "" + isLocal +
                    "" + isOnline +
                    "" + sort +
                    "" + nearby +
                    "" + map;
        }

        /**
         * Declared after the methods, but it is still part of the key and is printed last by
         * toString.
         */
        Boolean map;

        public static class Builder {
            OrganizationSearchQuery query = new OrganizationSearchQuery();

            public Builder subjectId(String subjectId) {
                query.subjectId = subjectId;
                return this;
            }

            /**
             * Sets canOrder; the builder method name differs from the field name.
             */
            public Builder order(boolean order) {
                query.canOrder = order;
                return this;
            }

            public Builder sort(String sort) {
                query.sort = sort;
                return this;
            }


            public Builder videoInfo(boolean videoInfo) {
                query.hasVideoInfo = videoInfo;
                return this;
            }

            public Builder local(boolean isLocal) {
                query.isLocal = isLocal;
                return this;
            }

            /**
             * Unlike the other flag methods it takes a boxed Boolean, so passing null leaves
             * isOnline null.
             */
            public Builder online(Boolean isOnline) {
                query.isOnline = isOnline;
                return this;
            }

            public Builder nearby(String nearby) {
                query.nearby = nearby;
                return this;
            }

            public Builder map(boolean map) {
                query.map = map;
                return this;
            }

            /**
             * The builder name differs from the support_online field that it sets.
             */
            public Builder supportOnlineMethod(String support_online) {
                query.support_online = support_online;
                return this;
            }

            /**
             * Follows the same ownership rule as the course builder: the returned object is the
             * builder's own instance.
             */
            public OrganizationSearchQuery build() {
                return query;
            }
        }
    }

    /**
     * Teacher filter set, built like the course query but holding start_date as a plain String
     * that each startDate call overwrites.
     */
    class TeacherSearchQuery implements SearchQuery {
        String approach;
        String subjectId;
        String sort;
        String nearby;
        Boolean hasVideoInfo;
        String sex;
        String teacherType;
        String week;
        Boolean map;
        String is_free;
        /**
         * Appended to by teacherQualification, yet it can be replaced wholesale through
         * setTeacher_qualification.
         */
        StringBuffer teacher_qualification = new StringBuffer();
        String teacher_main_part;
        String school_age;
        String org_type;
        String start_date;
        String teach_method;
        String support_online; //是否支持线上上课

        public String getStart_date() {
            return start_date;
        }

        public void setStart_date(String start_date) {
            this.start_date = start_date;
        }

        public String getTeach_method() {
            return teach_method;
        }

        public void setTeach_method(String teach_method) {
            this.teach_method = teach_method;
        }

        public String getSupport_online() {
            return support_online;
        }

        public void setSupport_online(String support_online) {
            this.support_online = support_online;
        }

        public String getOrg_type() {
            return org_type;
        }

        public void setOrg_type(String org_type) {
            this.org_type = org_type;
        }

        public String getSchool_age() {
            return school_age;
        }

        public void setSchool_age(String school_age) {
            this.school_age = school_age;
        }

        public String getTeacher_main_part() {
            return teacher_main_part;
        }

        public void setTeacher_main_part(String teacher_main_part) {
            this.teacher_main_part = teacher_main_part;
        }

        public StringBuffer getTeacher_qualification() {
            return teacher_qualification;
        }

        /**
         * Swaps in the caller's buffer without copying, so later appends by either side are
         * shared; passing null makes toString print null for this field.
         */
        public void setTeacher_qualification(StringBuffer teacher_qualification) {
            this.teacher_qualification = teacher_qualification;
        }

        public String getIs_free() {
            return is_free;
        }

        public void setIs_free(String is_free) {
            this.is_free = is_free;
        }

        public Boolean getMap() {
            return map;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getSort() {
            return sort;
        }

        public String getNearby() {
            return nearby;
        }

        public Boolean getHasVideoInfo() {
            return hasVideoInfo;
        }

        public String getSex() {
            return sex;
        }

        public String getTeacherType() {
            return this.teacherType;
        }

        public String getApproach() {
            return approach;
        }

        public String getWeek() {
            return week;
        }

        /**
         * Equality again rests on toString, here the labelled TeacherSearchQuery form.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj != null && obj instanceof TeacherSearchQuery) {
                TeacherSearchQuery model = (TeacherSearchQuery) obj;
                return this.toString().equals(model.toString());
            }
            return false;
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        /**
         * Prints every field except support_online, so that filter plays no part in equals or
         * hashCode.
         */
        @Override
        public String toString() {
            return "TeacherSearchQuery{" +
                    "approach='" + approach + '\'' +
                    ", subjectId='" + subjectId + '\'' +
                    ", sort='" + sort + '\'' +
                    ", nearby='" + nearby + '\'' +
                    ", hasVideoInfo=" + hasVideoInfo +
                    ", sex='" + sex + '\'' +
                    ", teacherType='" + teacherType + '\'' +
                    ", week='" + week + '\'' +
                    ", map=" + map +
                    ", is_free='" + is_free + '\'' +
                    ", teacher_qualification='" + teacher_qualification + '\'' +
                    ", teacher_main_part='" + teacher_main_part + '\'' +
                    ", school_age='" + school_age + '\'' +
                    ", org_type='" + org_type + '\'' +
                    ", start_date='" + start_date + '\'' +
                    ", teach_method='" + teach_method + '\'' +
                    '}';
        }

        /**
         * Several builder methods use camelCase names for snake_case fields, for example isFree
         * for is_free and schoolAge for school_age.
         */
        public static class Builder {
            TeacherSearchQuery query = new TeacherSearchQuery();

            public Builder subjectId(String subjectId) {
                query.subjectId = subjectId;
                return this;
            }

            public Builder sort(String sort) {
                query.sort = sort;
                return this;
            }

            public Builder isFree(String is_free) {
                query.is_free = is_free;
                return this;
            }

            public Builder nearby(String nearby) {
                query.nearby = nearby;
                return this;
            }

            public Builder hasVideoInfo(boolean hasVideoInfo) {
                query.hasVideoInfo = hasVideoInfo;
                return this;
            }

            public Builder sex(String sex) {
                query.sex = sex;
                return this;
            }

            public Builder teacherType(String teacherType) {
                query.teacherType = teacherType;
                return this;
            }

            public Builder approach(String approach) {
                query.approach = approach;
                return this;
            }

            public Builder week(String week) {
                query.week = week;
                return this;
            }

            /**
             * Appends to the buffer, so qualifications from repeated calls run together with no
             * separator.
             */
            public Builder teacherQualification(String qualification) {
                query.teacher_qualification.append(qualification);
                return this;
            }

            public Builder teacherMainPart(String qualification) {
                query.teacher_main_part = qualification;
                return this;
            }

            public Builder schoolAge(String age) {
                query.school_age = age;
                return this;
            }

            public Builder orgType(String org_type) {
                query.org_type = org_type;
                return this;
            }

            /**
             * Assigns, unlike the course builder's startDate, so only the last call's value
             * survives.
             */
            public Builder startDate(String startDate) {
                query.start_date = startDate;
                return this;
            }

            public Builder teachMethod(String teach_method) {
                query.teach_method = teach_method;
                return this;
            }

            public Builder supportOnlineMethod(String support_online) {
                query.support_online = support_online;
                return this;
            }

            public Builder map(boolean map) {
                query.map = map;
                return this;
            }

            /**
             * Returns the live instance; later builder calls still modify it.
             */
            public TeacherSearchQuery build() {
                return query;
            }
        }
    }
}
