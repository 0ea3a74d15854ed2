package com.valravia.plugins.model;

/**
 * Base of the classes stored in the database: the row key, counted up by the database.
 */
public abstract class DBEntity {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
