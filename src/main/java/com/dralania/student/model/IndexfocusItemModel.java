package com.dralania.student.model;

import java.io.Serializable;

public class IndexfocusItemModel implements Serializable {
}
