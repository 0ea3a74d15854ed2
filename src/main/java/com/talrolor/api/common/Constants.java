package com.talrolor.api.common;

/**
 * Server addresses and switches of the news module. Every API path is joined to BASE_URL, and the
 * H5 pages and share links to H5_URL. Both point at the environment chosen by switchNetEnvi; the
 * start value is the LOCAL environment: this machine, the host and port read from the system
 * properties named by SERVER_HOST_KEY and SERVER_PORT_KEY (defaults 127.0.0.1 and
 * DEFAULT_SERVER_PORT), where the server stand-in answers.
 */
public class Constants {
    public static final String SERVER_HOST_KEY = "xxtt.server.host";
    public static final String SERVER_PORT_KEY = "xxtt.server.port";
    public static final int DEFAULT_SERVER_PORT = 8090;

    public static boolean isDeBug = false;

    public static ConstantEnums.MaJiaConfiguration MJ = ConstantEnums.MaJiaConfiguration.XueXiTT;

    public static String BASE_URL;
    public static String H5_URL;
    public static String ARTICLE_SHARE;
    public static String TOPIC_SHARE;
    public static String SINGKLE_PIC_SHARE;
    public static String COMMENT_SHARE;
    public static String REDENV_WECHAT_SHARE;
    public static String AGREEMMENT;

    static {
        switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
    }

    /**
     * Points every address at the environment, e.g. LOCAL with port 8090 gives BASE_URL
     * "http://127.0.0.1:8090/".
     */
    public static void switchNetEnvi(ConstantEnums.NetEnvironment netEnvironment) {
        String host;
        switch (netEnvironment) {
            case LOCAL:
            default:
                host = "http://" + System.getProperty(SERVER_HOST_KEY, "127.0.0.1") + ":" + Integer.getInteger(SERVER_PORT_KEY, DEFAULT_SERVER_PORT) + "/";
                break;
        }
        BASE_URL = host;
        H5_URL = host + "h5/";
        ARTICLE_SHARE = H5_URL + "share/article?itemId=";
        TOPIC_SHARE = H5_URL + "share/topic?itemId=";
        SINGKLE_PIC_SHARE = H5_URL + "share/singlePic?itemId=";
        COMMENT_SHARE = H5_URL + "share/comment?commentId=";
        REDENV_WECHAT_SHARE = H5_URL + "share/redenv?userId=";
        AGREEMMENT = H5_URL + "agreement.html";
    }
}
