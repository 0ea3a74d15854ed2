package com.dralania.student.common;

public class StudentAppStartManager {
}
