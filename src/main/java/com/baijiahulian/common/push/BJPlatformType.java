package com.baijiahulian.common.push;

/**
 * The push channels the push library can start; id is the channel's number at the server, name
 * its key.
 */
public enum BJPlatformType {
    Baidu(1, "baidu"),
    Xiaomi(2, "xiaomi"),
    Huawei(3, "huawei"),
    Getui(4, "getui"),
    Jpush(5, "jpush"),
    OPPO(6, "oppo"),
    VIVO(7, "vivo");

    private final int id;
    private final String name;

    BJPlatformType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
