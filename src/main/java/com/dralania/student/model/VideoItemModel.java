/*
 * Declares an empty model class with no fields or methods.
 */
package com.dralania.student.model;

public class VideoItemModel {
}
