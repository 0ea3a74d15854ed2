package com.baijiahulian.hermes.models;

/**
 * The content of a message. It is stored and sent as the JSON of the concrete body class, which
 * the message's type selects.
 */
public abstract class IMMessageBody {
}
