package com.dralania.student.model;

import java.io.Serializable;

public class QrcodeInfoModel implements Serializable {
}
