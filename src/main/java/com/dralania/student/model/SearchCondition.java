package com.dralania.student.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One search filter value: key says which filter (the key of SearchConditionMap), id the value
 * sent to the server (null or "-1" for "any"), name the label. The nested kinds tell the filter
 * screen how to show and pick it.
 */
public class SearchCondition implements Serializable {

    public int key;
    public String id;
    public String name;

    public SearchCondition(int key, String id, String name) {
        this.key = key;
        this.id = id;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** A value of a single-choice filter: picking it replaces the value under its key. */
    public static class Check extends SearchCondition {
        /** Whether the filter screen shows it picked; the "any" entries start picked. */
        public boolean isChecked;

        public Check(int key, String id, String name) {
            this(key, id, name, false);
        }

        public Check(int key, String id, String name, boolean isChecked) {
            super(key, id, name);
            this.isChecked = isChecked;
        }
    }

    /** A value that is switched on and off on its own. */
    public static class CheckBox extends Check {
        public CheckBox(int key, String id, String name) {
            super(key, id, name);
        }
    }

    /** A check box shown in the map mode's filter. */
    public static class MapCheckBox extends CheckBox {
        public MapCheckBox(int key, String id, String name) {
            super(key, id, name);
        }
    }

    /** A filter whose value is typed in: content, or hint while empty. */
    public static class Custom extends SearchCondition {
        public String content;
        public String hint;

        public Custom(int key, String name, String hint) {
            super(key, null, name);
            this.hint = hint;
        }
    }

    /** A filter that opens a list of values (items) to pick from. */
    public static class Selector<T extends SearchCondition> extends SearchCondition {
        public List<T> items = new ArrayList<T>();

        public Selector(int key, String id, String name) {
            super(key, id, name);
        }

        public Selector(int key, String id, String name, Collection<T> items) {
            super(key, id, name);
            this.items.addAll(items);
        }

        @SafeVarargs
        public Selector(int key, String id, String name, T... items) {
            this(key, id, name, Arrays.asList(items));
        }
    }

    /** A group of selectors (or values) that opens as a second level. */
    public static class GroupSelector<T extends SearchCondition> extends Selector<T> {
        public GroupSelector(int key, String id, String name, Collection<T> items) {
            super(key, id, name, items);
        }
    }

    /** A filter whose values are shown inline as a row of check boxes. */
    public static class FilterSelector extends Selector<SearchCondition> {
        public FilterSelector(int key, String id, String name, Collection<SearchCondition> items) {
            super(key, id, name, items);
        }
    }
}
