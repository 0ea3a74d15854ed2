/*
 * Order number, order time and the tn string for one UnionPay payment.
 */
package com.dralania.student.model;

import java.io.Serializable;

/**
 * 银联支付中使用的订单号，订单时间，订单信息
 */
public class UnionPaysModel implements Serializable {
    public String orderNumber;
    public String orderTime;
    public String tn;
}
