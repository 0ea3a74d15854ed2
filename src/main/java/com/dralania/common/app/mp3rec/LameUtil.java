/*
 * Declares native encoder calls, loaded from the lame2mp3 library on first use: init configures
 * rates, channels and quality; encode and flush fill mp3buf; close ends it.
 */
package com.dralania.common.app.mp3rec;

public class LameUtil {
    public static native void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();

    static {
        System.loadLibrary("lame2mp3");
    }
}
