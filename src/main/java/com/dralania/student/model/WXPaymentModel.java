package com.dralania.student.model;

import java.io.Serializable;

public class WXPaymentModel implements Serializable {
}
