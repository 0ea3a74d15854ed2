/*
 * Groups a list of StickModuleItem entries, one XXTT_ItemArticleModel and one StickBlockInside in
 * a plain bean with no logic linking them. Every field starts null, and each getter returns
 * exactly what was last set.
 */
package com.talrolor.model;

import java.util.List;

public class StickModel {
    private List<StickModuleItem> module;
    private XXTT_ItemArticleModel item;
    private StickBlockInside block;

    public List<StickModuleItem> getModule() {
        return module;
    }

    public void setModule(List<StickModuleItem> module) {
        this.module = module;
    }

    public XXTT_ItemArticleModel getItem() {
        return item;
    }

    public void setItem(XXTT_ItemArticleModel item) {
        this.item = item;
    }

    public StickBlockInside getBlock() {
        return block;
    }

    public void setBlock(StickBlockInside block) {
        this.block = block;
    }
}
