/*
 * Response shape made of a code, a message and a Result that holds video info and package info.
 * VideoInfo carries a duration and a PlayInfo with three UrlBean qualities, each holding a url,
 * size and definition, and any quality left unset stays null.
 */
package com.dralania.student.model;

public class LiveReplayInfo {

    public int code;
    public Result result;
    public String message;

    public static class Result {

        public VideoInfo video_info;
        public PackageInfo package_info;
    }

    public static class VideoInfo {

        public String video_id;
        public PlayInfo play_info;
        public int duration;
    }

    public static class PlayInfo {

        public UrlBean low;

        public UrlBean high;
        public UrlBean superHD;
    }

    public static class UrlBean {
        public String url;
        public long size;
        public String definition;
    }

    public static class PackageInfo {

        public String package_url;
        public String package_md5;
        public long package_size;
    }
}
