/*
 * Adds a create_gift_order field to BaseResultModel, which is parameterized by this class itself.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class GiftResultModel extends BaseResultModel<GiftResultModel> implements Serializable{
    public CreateGiftOrderModel create_gift_order;
}
