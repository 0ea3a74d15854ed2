/*
 * Holds a list of maps from string keys to article models. The list starts empty rather than null,
 * but setCollections replaces it with whatever is passed, including null.
 */
package com.talrolor.model.reuslt.data;

import com.talrolor.model.XXTT_ItemArticleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectionArtDataModel  {


    private List<Map<String, XXTT_ItemArticleModel>> collections = new ArrayList<>();

    public List<Map<String, XXTT_ItemArticleModel>> getCollections() {
        return collections;
    }

    public void setCollections(List<Map<String, XXTT_ItemArticleModel>> collections) {
        this.collections = collections;
    }
}
