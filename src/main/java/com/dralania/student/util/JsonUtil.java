/*
 * Declares an empty class with no fields or methods.
 */
package com.dralania.student.util;

public class JsonUtil {
}
