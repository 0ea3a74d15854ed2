package com.valravia.plugins.database.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query of the table of one entity class: condition, order and paging.
 */
public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();
    private int limit;
    private int offset;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector where(String column, String op, Object value) {
        this.where = WhereBuilder.b(column, op, value);
        return this;
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.and(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder condition) {
        if (where == null) where = WhereBuilder.b();
        where.and(condition);
        return this;
    }

    public Selector or(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.or(column, op, value);
        return this;
    }

    public Selector orderBy(String column) {
        orderBy.add('"' + column + '"');
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        orderBy.add('"' + column + '"' + (desc ? " DESC" : ""));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector offset(int offset) {
        this.offset = offset;
        return this;
    }

    /** SELECT of the given columns ("*" for all) from table with this selector's clauses. */
    public SqlInfo toSqlInfo(String table, String columns) {
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM \"").append(table).append('"');
        SqlInfo info = new SqlInfo();
        if (where != null && where.getWhereItemSize() >= 0 && where.sql().length() > 0) {
            sql.append(" WHERE ").append(where.sql());
            for (Object a : where.args()) info.addBindArg(a);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) sql.append(i == 0 ? "" : ",").append(orderBy.get(i));
        }
        if (limit > 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit > 0 ? limit : -1).append(" OFFSET ").append(offset);
        }
        info.setSql(sql.toString());
        return info;
    }
}
