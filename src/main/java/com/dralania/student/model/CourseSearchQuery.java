package com.dralania.student.model;

/**
 * Course search filters. Every field stays null until its builder method is called, so null means
 * the filter was not set.
 */
public class CourseSearchQuery {
	/**
	 * 以下参数都可以为空的
	 * */

	String teacherType;
	Integer courseType;

	String subjectId;
	String sort;

	String nearby;
	// 最小价格
	Integer minPrice;
	// 最大价格
	Integer maxPrice;
	// 上课日期开始
	String startDate;
	// 上课日期结束
	String endDate;
	// 上课类型
	String lessonType;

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

	public Integer getMinPrice() {
		return minPrice;
	}

	public Integer getMaxPrice() {
		return maxPrice;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public String getLessonType() {
		return lessonType;
	}

	public static class Builder {
		CourseSearchQuery query = new CourseSearchQuery();

		public Builder teacherType(String teacherType) {
			query.teacherType = teacherType;
			return this;
		}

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

		public Builder minPrice(int i) {
			query.minPrice = i;
			return this;
		}

		public Builder maxPrice(int i) {
			query.maxPrice = i;
			return this;
		}

		public Builder startDate(String startDate) {
			query.startDate = startDate;
			return this;
		}

		public Builder lessonType(String lessonType) {
			query.lessonType = lessonType;
			return this;
		}

		public Builder endDate(String endDate) {
			query.endDate = endDate;
			return this;
		}

		/**
		 * Returns the builder's own instance, not a copy. Setter calls made after build still
		 * change the query already handed out.
		 */
		public CourseSearchQuery build() {
			return query;
		}
	}

	/**
	 * Equality is decided only by comparing toString output, so a field left out of toString has
	 * no effect here.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CourseSearchQuery) {
			CourseSearchQuery o1 = (CourseSearchQuery) o;
			return this.toString().equals(o1.toString());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Null fields print as "null". A new field must be appended here, or two queries differing
		// only in it will compare equal.
		return subjectId + sort + nearby + minPrice + maxPrice + startDate + endDate + lessonType + teacherType + courseType;
	}
}
