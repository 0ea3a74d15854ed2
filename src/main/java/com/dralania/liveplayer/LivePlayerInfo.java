/*
 * Holds one snapshot of playback statistics: overall and per-media byte counters, then
 * stream-level rates, buffers, loss and codec values. There are no setters; getPlayInfoInstance
 * copies 25 int arguments into the matching fields and returns the result typed as Object, so
 * callers cast it back, as LivePlayer does. getPlayInfoObject turns the snapshot into a nested
 * map, with the ten connection and byte counters at the top level and the other fifteen values
 * under the key "stream".
 */
package com.dralania.liveplayer;

import java.util.HashMap;
import java.util.Map;

/**
 * The implicit public constructor leaves every field 0.
 */
public class LivePlayerInfo {
    private int connectStatus;
    private int totalBytes;
    private int dropBytes;
    private int upKbits;
    private int audioTotalBytes;
    private int audioDropBytes;
    private int audioUpKbits;
    private int videoTotalBytes;
    private int videoDropBytes;
    private int videoUpKbits;
    private int currentBytesPerSecond;
    private int droppedFrames;
    private int maxBytesPerSecond;
    private int bufferTimeMax;
    private int liveDelay;
    private int videoBufferLength;
    private int videoBufferByteLength;
    private int videoBytesPerSecond;
    private int videoLossRate;
    private int videoCodec;
    private int audioBufferLength;
    private int audioBufferByteLength;
    private int audioBytesPerSecond;
    private int audioLossRate;
    private int audioCodec;

    /**
     * All 25 parameters are int, so an argument in the wrong position compiles silently and lands
     * in the wrong field; callers must keep this exact order.
     */
    public static Object getPlayInfoInstance(int connectStatus, int totalBytes, int dropBytes, int upKbits,
                                             int audioTotalBytes, int audioDropBytes, int audioUpKbits,
                                             int videoTotalBytes, int videoDropBytes, int videoUpKbits,
                                             int currentBytesPerSecond, int droppedFrames, int maxBytesPerSecond,
                                             int bufferTimeMax, int liveDelay, int videoBufferLength, int videoBufferByteLength,
                                             int videoBytesPerSecond, int videoLossRate, int videoCodec,
                                             int audioBufferLength, int audioBufferByteLength, int audioBytesPerSecond,
                                             int audioLossRate, int audioCodec ) {
        LivePlayerInfo info = new LivePlayerInfo();
        info.connectStatus = connectStatus;
        info.totalBytes = totalBytes;
        info.dropBytes = dropBytes;
        info.upKbits = upKbits;

        info.audioTotalBytes = audioTotalBytes;
        info.audioDropBytes = audioDropBytes;
        info.audioUpKbits = audioUpKbits;

        info.videoTotalBytes = videoTotalBytes;
        info.videoDropBytes = videoDropBytes;
        info.videoUpKbits = videoUpKbits;

        info.currentBytesPerSecond = currentBytesPerSecond;
        info.droppedFrames = droppedFrames;
        info.maxBytesPerSecond = maxBytesPerSecond;
        info.bufferTimeMax = bufferTimeMax;
        info.liveDelay = liveDelay;
        info.videoBufferLength = videoBufferLength;
        info.videoBufferByteLength = videoBufferByteLength;
        info.videoBytesPerSecond = videoBytesPerSecond;
        info.videoLossRate = videoLossRate;
        info.videoCodec = videoCodec;

        info.audioBufferLength = audioBufferLength;
        info.audioBufferByteLength = audioBufferByteLength;
        info.audioBytesPerSecond = audioBytesPerSecond;
        info.audioLossRate = audioLossRate;
        info.audioCodec = audioCodec;

        return info;
    }

    public Map<Object,Object> getPlayInfoObject() {
        // A new HashMap is built on each call, so callers may change it without touching this
        // object; int values are boxed to Integer.
        Map<Object, Object> playInfoObject = new HashMap<Object, Object>();
        playInfoObject.put("connectStatus", connectStatus);
        playInfoObject.put("totalBytes", totalBytes);
        playInfoObject.put("dropBytes", dropBytes);
        playInfoObject.put("upKbits", upKbits);

        playInfoObject.put("audioTotalBytes", audioTotalBytes);
        playInfoObject.put("audioDropBytes", audioDropBytes);
        playInfoObject.put("audioUpKbits", audioUpKbits);

        playInfoObject.put("videoTotalBytes", videoTotalBytes);
        playInfoObject.put("videoDropBytes", videoDropBytes);
        playInfoObject.put("videoUpKbits", videoUpKbits);

        // Collects the stream-level values, stored below under "stream".
        Map<Object, Object> streamObject = new HashMap<Object, Object>();
        streamObject.put("currentBytesPerSecond", currentBytesPerSecond);
        streamObject.put("droppedFrames", droppedFrames);
        streamObject.put("maxBytesPerSecond", maxBytesPerSecond);
        // Dividing by 1000.0 yields a Double, so 2500 becomes 2.5, while the other entries stay
        // whole Integers.
        streamObject.put("bufferTimeMax", bufferTimeMax / 1000.0);
        streamObject.put("liveDelay", liveDelay);
        // Same scaling: 1500 becomes 1.5.
        streamObject.put("videoBufferLength", videoBufferLength / 1000.0);
        streamObject.put("videoBufferByteLength", videoBufferByteLength);
        streamObject.put("videoBytesPerSecond", videoBytesPerSecond);
        streamObject.put("videoLossRate", videoLossRate);
        streamObject.put("videoCodec", videoCodec);

        // Scaled the same way as the video buffer length.
        streamObject.put("audioBufferLength", audioBufferLength / 1000.0);
        streamObject.put("audioBufferByteLength", audioBufferByteLength);
        streamObject.put("audioBytesPerSecond", audioBytesPerSecond);
        streamObject.put("audioLossRate", audioLossRate);
        streamObject.put("audioCodec", audioCodec);

        // Consumers find the stream-level values only through this key, not at the top level.
        playInfoObject.put("stream", streamObject);
        return playInfoObject;
    }
}
