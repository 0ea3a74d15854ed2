package com.baijiahulian.pay.sdk.api.model;

import java.io.Serializable;

/**
 * Base of the pay SDK's reply models (wallet balance, wallet records). The callers read only the
 * fields of their own subclasses.
 */
public class BaseResultModel implements Serializable {
}
