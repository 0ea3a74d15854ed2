package com.dralania.student.model;

import java.io.Serializable;

public class SearchSortModel implements Serializable {
}
