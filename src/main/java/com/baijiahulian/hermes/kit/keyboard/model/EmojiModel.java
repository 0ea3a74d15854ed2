package com.baijiahulian.hermes.kit.keyboard.model;

/**
 * One emoji of the emoji panel: type 0 is a still image, 1 a GIF.
 */
public class EmojiModel {
    public int type;
    public String url;
    public String name;
}
