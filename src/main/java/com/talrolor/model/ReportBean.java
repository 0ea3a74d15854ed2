package com.talrolor.model;

/**
 * One report reason; select is toggled by setItemClick as the user taps it.
 */
public class ReportBean {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setItemClick() {
        select = !select;
    }
}
