package com.talrolor.model.reuslt;

import com.talrolor.model.my.MyMessageModel;

import java.util.List;

/**
 * One page of the user's messages; hasMore and hasZan are 1 for yes.
 */
public class ResultMyMessageModel extends ResultModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MyMessageModel> messages;
        private int hasMore;
        private int hasZan;

        public List<MyMessageModel> getMessages() {
            return messages;
        }

        public int getHasMore() {
            return hasMore;
        }

        public int getHasZan() {
            return hasZan;
        }
    }
}
