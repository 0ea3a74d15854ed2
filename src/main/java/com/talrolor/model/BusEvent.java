package com.talrolor.model;

/**
 * Event posted on ToutiaoApplication.bus: what names the event (e.g. -26 logout, 268435715
 * login), data carries what goes with it.
 */
public class BusEvent {
    private int what;
    private Object data;

    public BusEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
