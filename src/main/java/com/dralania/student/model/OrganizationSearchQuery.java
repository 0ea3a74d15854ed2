/*
 * Holds optional organization search filters that the nested Builder writes into a single
 * instance, which build returns. Equality and hashing both work on the toString text of the seven
 * fields, so two queries that print the same are equal and share a hash.
 */
package com.dralania.student.model;

public class OrganizationSearchQuery {
    Boolean canOrder;

    String sort;

    String subjectId;

    /**
     * These wrappers stay null until set, and null prints as "null" in the text that equality
     * compares.
     */
    Boolean hasVideoInfo, isLocal, isOnline;

    String nearby;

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

    public static class Builder {
        OrganizationSearchQuery query = new OrganizationSearchQuery();

        public Builder subjectId(String subjectId) {
            query.subjectId = subjectId;
            return this;
        }

        /**
         * The order setter fills canOrder.
         */
        public Builder order(boolean order) {
            query.canOrder = order;
            return this;
        }

        public Builder sort(String sort) {
            query.sort = sort;
            return this;
        }

        public Builder videoInfo(boolean hasVideoInfo) {
            query.hasVideoInfo = hasVideoInfo;
            return this;
        }

        public Builder local(boolean isLocal) {
            query.isLocal = isLocal;
            return this;
        }

        /**
         * Unlike local and videoInfo, this setter takes a Boolean, so it can put null back.
         */
        public Builder online(Boolean isOnline) {
            query.isOnline = isOnline;
            return this;
        }

        public Builder nearby(String nearby) {
            query.nearby = nearby;
            return this;
        }

        public OrganizationSearchQuery build() {
            return query;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof OrganizationSearchQuery) {
            OrganizationSearchQuery o1 = (OrganizationSearchQuery) o;
            // Equality compares the concatenated text of both queries rather than the fields one
            // by one.
            return this.toString().equals(o1.toString());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // The field order here fixes the text that equals and hashCode use, so a new field must be
        // appended here to count in both.
        return subjectId + canOrder + hasVideoInfo + isLocal + isOnline + sort + nearby;
    }
}
