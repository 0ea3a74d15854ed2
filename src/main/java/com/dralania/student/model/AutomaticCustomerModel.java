package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

/** An entry of the automatic customer service menu and the entries under it. */
public class AutomaticCustomerModel implements Serializable {

    public String id;
    public String title;
    public List<AutomaticCustomerModel> child;
}
