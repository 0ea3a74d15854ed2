/*
 * Build constants: branch and user are null, and both debug switches are off.
 */
package com.dralania.student.util;

public class JenkinsConfig {
    public static final String Branch = null;
    public static final String BuildUser = null;
    public static final boolean OpenStrictMode = false;
    public static final boolean CrashHandlerLogger = false;
}
