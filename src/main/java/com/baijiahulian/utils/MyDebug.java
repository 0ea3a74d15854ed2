/*
 * Prints to standard output only when Constants.APP_CONFIG_STATUS is not the formal status. In the
 * formal configuration, every overload does nothing. The four overloads differ only in argument
 * type, so primitives print without boxing.
 */
package com.baijiahulian.utils;

import com.baijiahulian.api.common.Constants;

public class MyDebug {

    public MyDebug() {

    }

    public static void print(String info) {
        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            System.out.println(info);
        }
    }

    public static void print(int info) {
        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            System.out.println(info);
        }
    }

    public static void print(boolean info) {
        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            System.out.println(info);

        }
    }

    public static void print(Object info) {
        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL) {
            System.out.println(info);

        }
    }
}
