/*
 * Shared constants in nested classes: integer course type codes, and the string key names used for
 * course, chapter, section and download values.
 */
package com.dralania.student.util;

public class Const {

    /**
     * Only types 2 and 3 are defined here.
     */
    public static class CourseType {
        public static final int COURSE_TYPE_LIVE_BACK = 2;
        public static final int COURSE_TYPE_VIDEO = 3;
    }
    
    public static class Key {
        public static final String COURSE_KEY = "course_key";
        public static final String COURSE_NUMBER = "course_number";
        public static final String SECTION_NAME = "section_name";
        public static final String SECTION_ID = "section_id";
        /**
         * Unlike the other keys this one is camelCase, so callers should use the constant rather
         * than retype the text.
         */
        public static final String CHAPTER_ID = "chapterId";
        public static final String SECTION_INDEX = "section_index";
        public static final String DOWNLOAD_INDEX = "download_index";
        public static final String IS_LIVE_BACK = "is_live_back";
    }

}
