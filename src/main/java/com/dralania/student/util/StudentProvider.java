/*
 * Adds no behaviour to FileProvider; all file URI sharing comes from the base class.
 */
package com.dralania.student.util;

import androidx.core.content.FileProvider;

public class StudentProvider extends FileProvider {
}
