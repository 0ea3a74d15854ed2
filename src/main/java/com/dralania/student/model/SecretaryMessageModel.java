/*
 * Message record with sender, recipient, type, raw body text, extension fields and timestamps,
 * plus a separately held body_model that getBody_model returns as stored, without parsing body.
 * toString prints the scalar fields but leaves out ext_url and body_model.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class SecretaryMessageModel implements Serializable {

    public String id;
    public String send_from;
    public String send_to;
    public String msg_id;
    public String chart_type;
    public String msg;
    public String msg_type;
    public String body;
    public String ext_type;
    public String ext_date;
    public String ext_url;
    /**
     * timestamp and created_at are longs while updated_at is a String, so the creation and update
     * times need different handling.
     */
    public long timestamp;
    public long created_at;
    public String updated_at;

    @Override
    public String toString() {
        return "SecretaryMessageModel [id=" + id + ", send_from=" + send_from
                + ", send_to=" + send_to + ", msg_id=" + msg_id
                + ", chart_type=" + chart_type + ", msg=" + msg + ", msg_type="
                + msg_type + ", body=" + body + ", ext_type=" + ext_type
                + ", ext_date=" + ext_date + ", timestamp=" + timestamp
                + ", created_at=" + created_at + ", updated_at=" + updated_at
                + "]";
    }

    public MessageBodyModel getBody_model() {
        return body_model;
    }

    public MessageBodyModel body_model;

}
