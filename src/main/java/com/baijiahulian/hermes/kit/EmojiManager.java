package com.baijiahulian.hermes.kit;

import android.content.Context;

import com.baijiahulian.hermes.kit.keyboard.EmoticonsKeyboardBuilder;

/**
 * The emojis of the chat screen. No emoji pack comes with the app, so the panel starts empty;
 * packs are added to the builder.
 */
public class EmojiManager {
    private static EmojiManager sInstance;
    private final EmoticonsKeyboardBuilder builder = new EmoticonsKeyboardBuilder();

    public static synchronized EmojiManager getInstance(Context context) {
        if (sInstance == null) sInstance = new EmojiManager();
        return sInstance;
    }

    public EmoticonsKeyboardBuilder getBuilder() {
        return builder;
    }
}
