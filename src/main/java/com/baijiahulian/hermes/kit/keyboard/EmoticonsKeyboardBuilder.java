package com.baijiahulian.hermes.kit.keyboard;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;

import java.util.ArrayList;
import java.util.List;

/** The emojis the emoji panel offers. */
public class EmoticonsKeyboardBuilder {
    private final List<EmojiModel> emojis = new ArrayList<>();

    public EmoticonsKeyboardBuilder addEmoji(EmojiModel emoji) {
        emojis.add(emoji);
        return this;
    }

    public List<EmojiModel> getEmojis() {
        return emojis;
    }
}
