/*
 * Maps a course material lookup response: a code, a message and a Result with name, fid, size and
 * a download link. @JSONField binds the download_url key to dowaloadUrl, so the Java name need not
 * match the key.
 */
package com.dralania.student.model;

import com.alibaba.fastjson.annotation.JSONField;

public class CourseMaterialInfo
{
    public int code;
    public String message;
    public Result result;

    public static class Result
    {
        public String name;
        public String fid;
        public long size;
        @JSONField(name = "download_url")
        public String dowaloadUrl;
    }
}
