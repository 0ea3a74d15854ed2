package com.talrolor.xxtt.sqliteData;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Fills a model from one row read by DataHelper.
 */
public class ClassRefUtil {
    /**
     * A new object of bean's class (made with its no-argument constructor) whose declared fields
     * are set from the map entries of the same name, converted to the field's type: numbers to
     * int/long/float/double, 1 or "true" to true, text as is. Fields without an entry, entries
     * without a field and values that don't convert are left out; other field types (models,
     * lists) are not set. If no object can be made, bean itself is filled.
     */
    @SuppressWarnings("unchecked")
    public static <T> T setFieldValue(T bean, Map<String, Object> map) {
        T target;
        try {
            target = (T) bean.getClass().newInstance();
        } catch (Exception e) {
            target = bean;
        }
        for (Field f : bean.getClass().getDeclaredFields()) {
            if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !map.containsKey(f.getName())) {
                continue;
            }
            Object value = map.get(f.getName());
            f.setAccessible(true);
            try {
                Class<?> type = f.getType();
                if (value == null) {
                    if (!type.isPrimitive()) f.set(target, null);
                } else if (type == String.class) {
                    f.set(target, String.valueOf(value));
                } else if (type == int.class || type == Integer.class) {
                    f.set(target, Integer.valueOf(number(value).intValue()));
                } else if (type == long.class || type == Long.class) {
                    f.set(target, Long.valueOf(number(value).longValue()));
                } else if (type == float.class || type == Float.class) {
                    f.set(target, Float.valueOf(number(value).floatValue()));
                } else if (type == double.class || type == Double.class) {
                    f.set(target, Double.valueOf(number(value).doubleValue()));
                } else if (type == boolean.class || type == Boolean.class) {
                    f.set(target, Boolean.valueOf("true".equals(String.valueOf(value)) || "1".equals(String.valueOf(value))));
                }
            } catch (Exception ignored) {
            }
        }
        return target;
    }

    private static Number number(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        return Double.valueOf(String.valueOf(value));
    }
}
