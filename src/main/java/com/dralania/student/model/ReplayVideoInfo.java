/*
 * Parses replay video data with fastjson and converts it into the player SDK's VideoInfo.
 * toVideoInfo copies the id, parsed duration and proxy flag. It then builds a media entry for each
 * quality whose URL is present, and it maps ad URLs when ads exist. The nested classes mirror the
 * JSON shape and are read only during that conversion.
 */
package com.dralania.student.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.valravia.player.sdk.entity.PlayUrl;
import com.valravia.player.sdk.entity.VideoInfo;
import com.valravia.player.sdk.entity.VideoUrlBean;
import com.valravia.player.sdk.entity.VideoUrlResults;

public class ReplayVideoInfo {

    @JSONField(name = "play_info")
    public PlayInfo playInfo;
    public AdInfo ads;
    /**
     * Defaults to 1 when the JSON has no proxy key, and is passed through unchanged.
     */
    public int proxy = 1;
    @JSONField(name = "video_id")
    public String videoId;
    /**
     * Kept as text from JSON and turned into whole seconds only inside toVideoInfo.
     */
    public String duration;
    @JSONField(name = "init_pic")
    public String cover;

    /**
     * playInfo must be non-null, since each quality check reads it directly. Each quality is
     * filled only when its bean exists and its URL is non-empty. For example, a low URL with null
     * high and superHD gives media with only low set.
     */
    public VideoInfo toVideoInfo() {
        VideoInfo info = new VideoInfo();
        info.videoid = videoId;
        info.totalseconds = getDuration();
        // Always set to 1 here, regardless of the source data.
        info.code = 1;
        info.proxy = proxy;
        info.media = new VideoUrlResults();
        if (playInfo.low != null && !TextUtils.isEmpty(playInfo.low.url)) {
            info.media.low = new VideoUrlBean();
            info.media.low.play_url = new PlayUrl();
            info.media.low.play_url.main_url = playInfo.low.url;
        }
        if (playInfo.high != null && !TextUtils.isEmpty(playInfo.high.url)) {
            info.media.high = new VideoUrlBean();
            info.media.high.play_url = new PlayUrl();
            info.media.high.play_url.main_url = playInfo.high.url;
        }
        if (playInfo.superHD != null && !TextUtils.isEmpty(playInfo.superHD.url)) {
            info.media.superHD = new VideoUrlBean();
            info.media.superHD.play_url = new PlayUrl();
            info.media.superHD.play_url.main_url = playInfo.superHD.url;
        }
        // The local AdInfo is copied field by field into the SDK's class of the same name, so the
        // full package name is needed to tell them apart.
        if (ads != null) {
            info.ads = new com.valravia.player.sdk.entity.AdInfo();
            info.ads.begin_url = ads.beginUrl;
            info.ads.end_url = ads.endUrl;
        }
        return info;
    }

    /**
     * Parses the duration string into seconds and returns 0 when parsing fails. For example, "90"
     * gives 90, but null or "1:30" throws NumberFormatException, which is caught and printed.
     */
    private int getDuration() {
        int duration = 0;
        try {
            duration = Integer.valueOf(this.duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * JSON shape of the ad URLs, separate from the SDK's AdInfo with the same simple name.
     */
    public static class AdInfo {
        @JSONField(name = "begin_url")
        public String beginUrl;
        @JSONField(name = "end_url")
        public String endUrl;
    }

    /**
     * One URL bean per quality; any of the three may be null.
     */
    public static class PlayInfo {

        public UrlBean high;
        public UrlBean low;
        public UrlBean superHD;
    }

    public static class UrlBean {

        /**
         * Parsed from JSON but not read by toVideoInfo, which uses only url.
         */
        public String definition;
        public String url;
    }
}
