// Stand-in for the playback SDK (com.ixtavan.player.playback), a video engine that no registry serves.
package com.ixtavan.player.playback.bean;

import java.util.List;

public class ExpressionBean {
    public int code;
    public List<Expression> data;

    public static class Expression {
        public String name;
        public String url;
    }
}
