/*
 * Holds one instalment plan: purchase amount, period count, per-period repayment and a
 * description, nesting its own type through data and fenqi_detail.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/**
 * 分期带来的机构
 */
public class StageModel implements Serializable {

    public StageModel data;
    public String purchase_money;
    public String periods;
    public String every_periods_repayment;
    public String desc;
    public List<StageModel> fenqi_detail;
}
