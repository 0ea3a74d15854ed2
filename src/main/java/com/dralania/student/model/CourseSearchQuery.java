/*
 * Holds optional course search filters that a caller sets through the nested Builder. The Builder
 * writes straight into one instance that it creates up front, and build hands back that same
 * object. Equality and hashing both cover all ten fields with null-aware checks, so two queries
 * with the same filters compare and hash alike. toString joins the fields for display, and
 * equality does not use it.
 */
package com.dralania.student.model;

import java.util.Arrays;

public class CourseSearchQuery {
	/**
	 * 以下参数都可以为空的
	 * */

	String teacherType;
	/**
	 * Stays null until the builder sets it, and the builder takes an int, so a value once set
	 * cannot be cleared back to null.
	 */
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
		/**
		 * A single instance per Builder: calling build twice returns the same object, and setter
		 * calls made after build still change the query already returned.
		 */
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

		/**
		 * The two prices are stored as given, with no check that min is at most max.
		 */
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

		public CourseSearchQuery build() {
			return query;
		}
	}

	/**
	 * Equality is decided by comparing every filter field, so a new field must be added here and
	 * in hashCode.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (o instanceof CourseSearchQuery) {
			CourseSearchQuery o1 = (CourseSearchQuery) o;
			return eq(subjectId, o1.subjectId) && eq(sort, o1.sort) && eq(nearby, o1.nearby)
					&& eq(minPrice, o1.minPrice) && eq(maxPrice, o1.maxPrice)
					&& eq(startDate, o1.startDate) && eq(endDate, o1.endDate)
					&& eq(lessonType, o1.lessonType) && eq(teacherType, o1.teacherType)
					&& eq(courseType, o1.courseType);
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Lists the same ten fields that equals compares, so equal queries get equal hashes;
		// Arrays.hashCode counts a null element as 0 and depends on element order.
		return Arrays.hashCode(new Object[] { subjectId, sort, nearby, minPrice, maxPrice, startDate,
				endDate, lessonType, teacherType, courseType });
	}

	/**
	 * Null-aware comparison: null matches only null, otherwise a.equals(b) decides.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Fields are joined with no separator, so the text is for display only; equals and hashCode do
	 * not read it.
	 */
	@Override
	public String toString() {
		// Null fields print as "null". A new field must be appended here so that it shows in the
		// output.
		return subjectId + sort + nearby + minPrice + maxPrice + startDate + endDate + lessonType + teacherType + courseType;
	}
}
