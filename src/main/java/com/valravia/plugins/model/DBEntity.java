package com.valravia.plugins.model;

/**
 * Base of the classes stored in the database: the row key, counted up by the database.
 */
public abstract class DBEntity {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
