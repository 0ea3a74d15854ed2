package com.valravia.plugins.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valravia.plugins.database.annotation.Column;
import com.valravia.plugins.database.annotation.Table;
import com.valravia.plugins.database.annotation.Transient;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.SqlInfo;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.plugins.database.table.DbModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Objects stored in SQLite through DbUtils and found again by conditions. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    @Table(name = "history")
    public static class History {
        public int id;
        @Column(column = "course_number")
        public String courseNumber;
        public long time;
        public int synced;
        @Transient
        public boolean selected;
    }

    private static History history(String number, long time) {
        History h = new History();
        h.courseNumber = number;
        h.time = time;
        return h;
    }

    private DbUtils db(String name) {
        return DbUtils.create(RuntimeEnvironment.getApplication(), name, 1, null);
    }

    @Test
    public void savedRowIsFoundAgain() throws Exception {
        DbUtils db = db("saved.db");
        History h = history("c1", 10);
        h.selected = true;
        db.save(h);
        assertTrue(h.id > 0);

        History found = db.findFirst(Selector.from(History.class).where("course_number", "=", "c1"));
        assertEquals(h.id, found.id);
        assertEquals(10, found.time);
        assertEquals(false, found.selected);

        found.time = 20;
        db.update(found, "time");
        assertEquals(20, ((History) db.findFirst(Selector.from(History.class))).time);
    }

    @Test
    public void conditionsOrderAndDeleteSelectRows() throws Exception {
        DbUtils db = db("conditions.db");
        db.saveOrUpdateAll(Arrays.asList(history("a", 3), history("b", 1), history("c", 2)));

        // A number bound as text still matches the integer column.
        assertEquals(3, db.count(Selector.from(History.class).where("synced", "=", "0")));
        List<History> ordered = db.findAll(Selector.from(History.class).where("time", ">", 1).orderBy("time", true));
        assertEquals("a", ordered.get(0).courseNumber);
        assertEquals(2, ordered.size());

        db.delete(History.class, WhereBuilder.b("course_number", "in", new String[]{"a", "b"}));
        assertEquals(1, db.count(History.class));
        assertNull(db.findFirst(Selector.from(History.class).where("course_number", "=", "a")));

        List<DbModel> rows = db.findDbModelAll(new SqlInfo("SELECT course_number, max(time) FROM history"));
        assertEquals(2, rows.get(0).getLong("max(time)"));
    }
}
