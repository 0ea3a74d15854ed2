/*
 * Fixes BaseResultModel's result type to the nested CheckSecretModel, which carries an int status,
 * content, a key flag and two detail URLs.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class CheckSecretBaseModel extends BaseResultModel<CheckSecretBaseModel.CheckSecretModel> implements Serializable{

    public static class CheckSecretModel implements Serializable {

        public int status;
        public String content;
        public boolean is_key;
        public String detail_url;
        public String detail_url2;
    }
}
