/*
 * Serializable wrapper for one CreateGiftOrderModel, which stays null until set.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class GiftResultDataModel implements Serializable{
    public CreateGiftOrderModel create_gift_order;
}
