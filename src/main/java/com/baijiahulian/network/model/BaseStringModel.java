package com.baijiahulian.network.model;

/**
 * The answer body as it came, unparsed.
 */
public class BaseStringModel implements IBaseModel {

    private String result;

    public BaseStringModel(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
