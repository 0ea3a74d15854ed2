/*
 * Search response whose result type parameter is itself, with the order list held in data.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class OrderSearchModel extends BaseResultModel<OrderSearchModel> implements Serializable {

    public OrderSearchListModel data;

}
