package com.valravia.plugins.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement with its "?" values, bound in order.
 */
public class SqlInfo {
    private String sql;
    private final List<Object> bindArgs = new ArrayList<>();

    public SqlInfo() {
    }

    public SqlInfo(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void addBindArg(Object arg) {
        bindArgs.add(arg);
    }

    public void addBindArgs(List<Object> args) {
        bindArgs.addAll(args);
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    /** The values as text, for queries. */
    public String[] getBindArgsAsStrArray() {
        String[] out = new String[bindArgs.size()];
        for (int i = 0; i < out.length; i++) out[i] = bindArgs.get(i) == null ? null : String.valueOf(bindArgs.get(i));
        return out;
    }
}
