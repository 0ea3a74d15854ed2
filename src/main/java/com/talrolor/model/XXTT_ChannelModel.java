package com.talrolor.model;

import com.talrolor.xxtt.adapter.ChannelHorizontalAdapter;
import com.talrolor.xxtt.fragment.XXTTHomeFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of news channels (subscribed, recommended or all) as the server sends it and as the
 * channel screens keep it in the cache.
 */
public class XXTT_ChannelModel {
    private List<ChannelsBean> channels;

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    /**
     * One channel. Fixed entries use ids 0 (推荐), -22 (订阅) and -33 (更多频道); channelType 1 is
     * a subscription channel.
     */
    public static class ChannelsBean implements ChannelHorizontalAdapter.DataBeanI, XXTTHomeFragmentPagerAdapter.DataBeanI {
        private int id;
        private String name;
        private long parent;
        private boolean thirdChannel;
        private String cover;
        private String iconUrl;
        private int channelType;
        private boolean hasMoreSubChannels;
        private boolean intoStickBlock;
        private int blockId;
        private boolean choose;
        private List<SubChannelsBean> subChannels;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getParent() {
            return parent;
        }

        public void setParent(long parent) {
            this.parent = parent;
        }

        /**
         * A channel whose items come from a third party.
         */
        public boolean isthirdChannel() {
            return thirdChannel;
        }

        public void setThirdChannel(boolean thirdChannel) {
            this.thirdChannel = thirdChannel;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public int getChannelType() {
            return channelType;
        }

        public void setChannelType(int channelType) {
            this.channelType = channelType;
        }

        public boolean isHasMoreSubChannels() {
            return hasMoreSubChannels;
        }

        public void setHasMoreSubChannels(boolean hasMoreSubChannels) {
            this.hasMoreSubChannels = hasMoreSubChannels;
        }

        public boolean isIntoStickBlock() {
            return intoStickBlock;
        }

        public void setIntoStickBlock(boolean intoStickBlock) {
            this.intoStickBlock = intoStickBlock;
        }

        public int getBlockId() {
            return blockId;
        }

        public void setBlockId(int blockId) {
            this.blockId = blockId;
        }

        public boolean isChoose() {
            return choose;
        }

        public void setChoose(boolean choose) {
            this.choose = choose;
        }

        /**
         * Never null: an empty list is made on first use.
         */
        public List<SubChannelsBean> getSubChannels() {
            if (subChannels == null) {
                subChannels = new ArrayList<SubChannelsBean>();
            }
            return subChannels;
        }

        public void setSubChannels(List<SubChannelsBean> subChannels) {
            this.subChannels = subChannels;
        }

        @Override
        public String toString() {
            return id + ":" + name;
        }

        /**
         * A sub channel of a channel; equal when the ids are equal.
         */
        public static class SubChannelsBean {
            private int id;
            private String name;
            private int parent;

            /**
             * The "更多" entry (id -1) that leads to all sub channels.
             */
            public static SubChannelsBean getMoreBean() {
                SubChannelsBean bean = new SubChannelsBean();
                bean.setId(-1);
                bean.setName("更多");
                bean.setParent(-1);
                return bean;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getParent() {
                return parent;
            }

            public void setParent(int parent) {
                this.parent = parent;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof SubChannelsBean && ((SubChannelsBean) o).id == id;
            }

            @Override
            public int hashCode() {
                return id;
            }
        }
    }
}
