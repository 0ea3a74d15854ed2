package com.baijiahulian.hermes.engine.models;

import com.baijiahulian.network.model.IBaseModel;

/**
 * Envelope of every hermes answer: code 0 on success, otherwise msg tells why.
 */
public class BaseResultModel implements IBaseModel {
    public int code;
    public String msg;
}
