/*
 * Serializable push payload whose short field names are used exactly as the keys arrive.
 */
package com.dralania.student.model;

import java.io.Serializable;

public class PushCustomModel implements Serializable{
    public String p;
    public String c;
    public String s;
    public int t;
    public String cc;
    public String trace_code;//注册推送tuisong_trace_code
}
