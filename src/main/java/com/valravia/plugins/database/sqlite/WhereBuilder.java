package com.valravia.plugins.database.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A WHERE condition: column op value terms joined by AND / OR, each value bound as a parameter.
 * op "in" / "not in" take an array or a collection; a null value with "=" / "!=" becomes
 * IS NULL / IS NOT NULL.
 */
public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().term(null, column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return term("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return term("OR", column, op, value);
    }

    /** Adds another condition, in brackets. */
    public WhereBuilder and(WhereBuilder where) {
        return group("AND", where);
    }

    public WhereBuilder or(WhereBuilder where) {
        return group("OR", where);
    }

    private WhereBuilder group(String join, WhereBuilder where) {
        if (where == null || where.sql.length() == 0) return this;
        if (sql.length() > 0) sql.append(' ').append(join).append(' ');
        sql.append('(').append(where.sql).append(')');
        args.addAll(where.args);
        return this;
    }

    private WhereBuilder term(String join, String column, String op, Object value) {
        if (sql.length() > 0 && join != null) sql.append(' ').append(join).append(' ');
        String upperOp = op.trim().toUpperCase();
        sql.append('"').append(column).append('"');
        if (value == null && ("=".equals(upperOp) || "!=".equals(upperOp) || "<>".equals(upperOp))) {
            sql.append("=".equals(upperOp) ? " IS NULL" : " IS NOT NULL");
            return this;
        }
        if ("IN".equals(upperOp) || "NOT IN".equals(upperOp)) {
            List<Object> values = new ArrayList<>();
            if (value instanceof Collection) {
                values.addAll((Collection<?>) value);
            } else if (value != null && value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) values.add(Array.get(value, i));
            } else {
                values.add(value);
            }
            sql.append(' ').append(upperOp).append(" (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(ColumnValues.toDb(values.get(i)));
            }
            sql.append(')');
            return this;
        }
        sql.append(' ').append(op.trim()).append(" ?");
        args.add(ColumnValues.toDb(value));
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    public String sql() {
        return sql.toString();
    }

    public List<Object> args() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
