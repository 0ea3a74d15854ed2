/*
 * Holds a page of subscription sources and whether more pages exist. Each XxhIntosBean describes
 * one source; its unRead field doubles as an unread count and as marker values checked by
 * isMoreSub and isNewAdd, so setUnRead can also set those markers.
 */
package com.talrolor.model;

import java.util.List;

public class XxhSubscribeList {

    private int hasMore;
    private List<XxhIntosBean> xxhIntos;

    /**
     * Converts the stored int to a flag: 0 is false and any other value, including negatives, is
     * true.
     */
    public boolean getHasMore() {
        return hasMore != 0;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

    public List<XxhIntosBean> getXxhIntos() {
        return xxhIntos;
    }

    public void setXxhIntos(List<XxhIntosBean> xxhIntos) {
        this.xxhIntos = xxhIntos;
    }

    public static class XxhIntosBean {

        private boolean subscribe;

        private int sourceId;
        private String name;
        private String intro;
        private String icon;
        private int unRead;
        private int flag;
        private long changeTime;

        public XxhIntosBean() {

        }

        /**
         * Leaves subscribe false, unRead and flag 0, and changeTime 0 until first read.
         */
        public XxhIntosBean(int sourceId, String name, String intro, String icon) {
            this.sourceId = sourceId;
            this.name = name;
            this.intro = intro;
            this.icon = icon;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getUnRead() {
            return unRead;
        }

        public void setUnRead(int unRead) {
            this.unRead = unRead;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public long getChangeTime() {
            // Zero means unset: the first read stamps the current time and later reads return that
            // same value; setChangeTime(0) makes the next read stamp again.
            if (changeTime == 0) {
                changeTime = System.currentTimeMillis();
            }
            return changeTime;
        }

        public void setChangeTime(long changeTime) {
            this.changeTime = changeTime;
        }

        public boolean isSubscribe() {
            return subscribe;
        }

        public void setSubscribe(boolean subscribe) {
            this.subscribe = subscribe;
        }

        // unRead -100 marks the "more subscriptions" entry
        public void setMoreSub() {
            // Overwrites any real unread count, so isNewAdd turns false and the count is lost.
            this.unRead = -100;
        }

        public boolean isMoreSub() {
            return this.unRead == -100;
        }

        // unRead -1 marks a newly added entry
        public void setNewAdd() {
            // Replaces any count or the -100 marker, so isMoreSub becomes false.
            this.unRead = -1;
        }

        public boolean isNewAdd() {
            return this.unRead == -1;
        }


    }
}
