// Stand-in for the maker's video player SDK (com.valravia.player), a video engine and renderer that no registry serves.
package com.valravia.player.sdk.manager;

public class MediaResource {

    public enum Quality {
        FLUENCY(0), HIGH(1), HD2(2);

        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValueForHardware() {
            return value;
        }
    }

    public Quality mQuality = Quality.FLUENCY;
    public String mUri;
}
