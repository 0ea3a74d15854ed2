/*
 * Holds custom permission names as string constants in a nested permission class, laid out like
 * Android's Manifest.permission, so code can refer to these permissions by constant instead of
 * repeating the literal strings.
 */
package com.dralania.student;

public final class Manifest {

    public static final class permission {
        public static final String MESSAGE = "com.dralania.student.push.permission.MESSAGE";

        public static final String PUSH_PROVIDER = "com.dralania.student.permission.PUSH_PROVIDER";
        public static final String PROCESS_PUSH_MSG = "com.dralania.student.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_WRITE_PROVIDER = "com.dralania.student.permission.PUSH_WRITE_PROVIDER";
        public static final String C2D_MESSAGE = "com.dralania.student.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.dralania.student.permission.MIPUSH_RECEIVE";
        public static final String XGPUSH_RECEIVE = "com.dralania.student.permission.XGPUSH_RECEIVE";
    }
}
