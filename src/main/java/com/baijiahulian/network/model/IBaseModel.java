package com.baijiahulian.network.model;

/**
 * A model a request's answer is turned into.
 */
public interface IBaseModel {
}
