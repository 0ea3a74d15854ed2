package com.talrolor.model;

import java.io.Serializable;

/**
 * A pushed message; custom_content says what it opens.
 */
public class PushModel implements Serializable {
    private String title;
    private String description;
    private CustomContent custom_content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomContent getCustom_content() {
        return custom_content;
    }

    public void setCustom_content(CustomContent custom_content) {
        this.custom_content = custom_content;
    }

    /**
     * pushType, and the item (itemId, itemType) or page (jump) to open; download is a link to fetch.
     */
    public static class CustomContent implements Serializable {
        private String pushType;
        private long itemId;
        private int itemType;
        private String jump;
        private String download;

        public String getPushType() {
            return pushType;
        }

        public void setPushType(String pushType) {
            this.pushType = pushType;
        }

        public long getItemId() {
            return itemId;
        }

        public void setItemId(long itemId) {
            this.itemId = itemId;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public String getJump() {
            return jump;
        }

        public void setJump(String jump) {
            this.jump = jump;
        }

        public String getDownload() {
            return download;
        }

        public void setDownload(String download) {
            this.download = download;
        }

    }

}
