/*
 * Collects the fields for a gift order, all as strings; unlike most models here it does not
 * implement Serializable.
 */
package com.dralania.student.model;

public class CreateGiftOrderModel {

    public String room_no;
    public String gift_type; //礼物名称对应的code
    public String gift_price;
    public String pay_type;
    public String purchase_id;
    public String course_name;
    public String receive_number; //收到礼物的老师id
}
