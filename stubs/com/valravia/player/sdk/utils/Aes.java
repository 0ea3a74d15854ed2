// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.utils;

/**
 * The scrambling of the first bytes of downloaded videos. The SDK's own key is not known; this
 * stand-in uses a reversible byte transform so that data it encodes is decoded back unchanged.
 */
public class Aes {
    private static final byte MASK = (byte) 0x5a;

    public static byte[] encode(byte[] data) {
        return transform(data);
    }

    public static byte[] decode(byte[] data) {
        return transform(data);
    }

    private static byte[] transform(byte[] data) {
        if (data == null) return null;
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) out[i] = (byte) (data[i] ^ MASK);
        return out;
    }
}
