package com.talrolor.api.common;

/**
 * Enums shared by the news module.
 */
public class ConstantEnums {

    /**
     * The app flavour ("马甲") the module runs as; getString() is the name that texts put in for
     * their %s. ordinal() is sent as the appCode of share links.
     */
    public enum MaJiaConfiguration {
        XueXiTT("学习头条"),
        KaoYanTT("考研头条");

        private final String string;

        MaJiaConfiguration(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }
    }

    /**
     * The host app that embeds the module (XXTTNeedI.getSdkType()).
     */
    public enum SDKApp {
        GSX
    }

    /**
     * Server environment. LOCAL is this machine: 127.0.0.1 with the port of the setting
     * Constants.SERVER_PORT_KEY.
     */
    public enum NetEnvironment {
        LOCAL
    }

    /**
     * Passed by the list adapters to their item views with each update.
     */
    public enum AdapterControl {
        NORMAL
    }
}
