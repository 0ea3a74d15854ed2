package com.baijiahulian.hermes.kit.keyboard.view.I;

import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;

/** Receives what happens in the emoji panel. */
public interface IView {
    void onEmojiItemClick(EmojiModel model);

    void onItemDisplay(EmojiModel model);

    void onPageChangeTo(int position);
}
