package com.dralania.student.model;

import java.io.Serializable;

public class SearchNearbyOptionsModel implements Serializable {
}
