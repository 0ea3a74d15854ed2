/*
 * Label whose equals and hashCode use only id, so id must be non-null before an instance is
 * compared with another object or hashed.
 */
package com.dralania.student.model;

public class LabelModel {
    public String id;
    public String name;

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() && id.equals(((LabelModel) o).id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
