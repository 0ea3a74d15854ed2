package com.dralania.student.adapter;

/**
 * Adapter of the discount choices on the pay screen. PayOrderActivity declares a field of this
 * type but never creates one, so no member is needed.
 */
public class PayChoiceDiscountAdater {
}
