// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager.datasource;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valravia.player.sdk.base.api.PlayerClient;
import com.valravia.player.sdk.entity.PlayItemBuilder;
import com.valravia.player.sdk.manager.MediaResource;
import com.valravia.player.sdk.manager.PlayDataParams;
import com.valravia.player.sdk.manager.PlayInfo;
import com.valravia.player.sdk.manager.strategy.Result;

import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A video to play or download. requestVideoUrl asks the host given (the server stand-in) for the
 * section's addresses by definition, as the app asks for a live lesson's (api/get_live_video_info),
 * and keeps them for createPlayInfo; a refusal or no answer goes to the listener and answers false.
 */
public class PlayItem {
    protected final PlayItemBuilder builder;
    private final PlayInfo playInfo = new PlayInfo();

    public PlayItem(PlayItemBuilder builder) {
        this.builder = builder;
    }

    public boolean requestVideoUrl(BizzListener listener, String host, PlayerClient client, PlayDataParams params) {
        listener.onStart(DataSource.LoadingStateListener.BizzType.VIDEO_URL);
        try {
            URL url = new URL(host + "api/get_live_video_info?auth_token=" + URLEncoder.encode(params.token == null ? "" : params.token, "UTF-8")
                    + "&section_id=" + URLEncoder.encode(builder.sectionId, "UTF-8"));
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject();
            if (reply.get("code").getAsInt() != 1) {
                listener.onFailed(DataSource.LoadingStateListener.BizzType.VIDEO_URL, reply.get("code").getAsInt(), reply.get("message").getAsString());
                return false;
            }
            JsonObject play = reply.getAsJsonObject("result").getAsJsonObject("video_info").getAsJsonObject("play_info");
            String[] keys = {"low", "high", "superHD"};
            for (MediaResource.Quality quality : MediaResource.Quality.values()) {
                JsonObject address = play.getAsJsonObject(keys[quality.getValueForHardware()]);
                Result result = new Result();
                result.mMediaResource.mQuality = quality;
                result.mMediaResource.mUri = address.get("url").getAsString();
                result.size = address.get("size").getAsLong();
                playInfo.mResultList.put(quality, result);
            }
            return true;
        } catch (Exception e) {
            listener.onFailed(DataSource.LoadingStateListener.BizzType.VIDEO_URL, -1, "播放服务不可用");
            return false;
        }
    }

    public PlayInfo createPlayInfo() {
        return playInfo;
    }
}
