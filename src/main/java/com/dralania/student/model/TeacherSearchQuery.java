/*
 * Holds optional teacher search filters that the nested Builder writes into one instance, which
 * build returns. Equality and hashing both run through toString, which joins all thirteen fields
 * with "|". A filter nobody set stays null and prints as "null", so it still takes up its own slot
 * in that text.
 */
package com.dralania.student.model;

public class TeacherSearchQuery {
	String subjectId;
	String sort;
	/**
	 * Null means the filter was not given; the builder's Boolean and int setters take primitives,
	 * so a value once set cannot be cleared.
	 */
	Boolean hasTeacher;

	String nearby;
	// 是否有视频
	Boolean hasVideo;
	Boolean hasVideoInfo;
	Boolean isLocal;
	// 最小价格
	Integer minPrice;
	// 最大价格
	Integer maxPrice;
	String sex;
	/**
	 * Filled by the builder's teacherType(srcType) setter.
	 */
	String teacherType;
	String approach;
	String week;

	public String getSubjectId() {
		return subjectId;
	}

	public String getSort() {
		return sort;
	}

	public String getNearby() {
		return nearby;
	}

	public Boolean getHasTeacher() {
		return hasTeacher;
	}

	public Boolean getHasVideo() {
		return hasVideo;
	}

	public Boolean getHasVideoInfo() {
		return hasVideoInfo;
	}

	public Boolean getIsLocal() {
		return isLocal;
	}

	public Integer getMinPrice() {
		return minPrice;
	}

	public Integer getMaxPrice() {
		return maxPrice;
	}

	public String getSex() {
		return sex;
	}

	public String getTeacherType() {
		return teacherType;
	}

	public String getApproach() {
		return approach;
	}

	public String getWeek() {
		return week;
	}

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

		/**
		 * Sets hasVideo, which is kept apart from hasVideoInfo and is set by its own setter.
		 */
		public Builder video(boolean hasVideo) {
			query.hasVideo = hasVideo;
			return this;
		}

		public Builder local(boolean isLocal) {
			query.isLocal = isLocal;
			return this;
		}

		public Builder nearby(String nearby) {
			query.nearby = nearby;
			return this;
		}

		public Builder hasTeacher(boolean hasTeacher) {
			query.hasTeacher = hasTeacher;
			return this;
		}

		public Builder hasVideoInfo(boolean hasVideoInfo) {
			query.hasVideoInfo = hasVideoInfo;
			return this;
		}

		/**
		 * Prices are stored with no range check between min and max.
		 */
		public Builder minPrice(int i) {
			query.minPrice = i;
			return this;
		}

		public Builder maxPrice(int i) {
			query.maxPrice = i;
			return this;
		}

		public Builder sex(String sex) {
			query.sex = sex;
			return this;
		}

		public Builder teacherType(String srcType) {
			query.teacherType = srcType;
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

		public TeacherSearchQuery build() {
			return query;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof TeacherSearchQuery) {
			TeacherSearchQuery o1 = (TeacherSearchQuery) o;
			// Two queries are equal exactly when their "|"-joined texts match.
			return this.toString().equals(o1.toString());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// Thirteen fields joined by twelve "|" marks; for example, a query with only subjectId "5"
		// set prints as "5" followed by twelve "|null".
		return subjectId + "|" + sort + "|" + nearby + "|" + hasTeacher + "|" + hasVideo + "|" + hasVideoInfo + "|" + isLocal + "|" + minPrice + "|" + maxPrice + "|" + sex + "|" + teacherType + "|" + approach + "|" + week;
	}

	@Override
	public int hashCode() {
		// Hashes the same text that equals compares, so the two stay consistent.
		return toString().hashCode();
	}
}
