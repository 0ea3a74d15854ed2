/*
 * Wraps one StickBlockInside as block, null until setBlock is called.
 */
package com.talrolor.model;

public class StickBlockModel {
    private StickBlockInside block;

    public StickBlockInside getBlock() {
        return block;
    }

    public void setBlock(StickBlockInside block) {
        this.block = block;
    }
}
