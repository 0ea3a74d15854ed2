package com.baijiahulian.network;

/**
 * How long a cached answer of a request stays good: an amount of a period type.
 */
public class AgePeriod {

    public enum PeriodType {
        SECOND, MINUTE, HOUR, DAY
    }

    private final long age;
    private final PeriodType type;

    public AgePeriod(long age, PeriodType type) {
        this.age = age;
        this.type = type;
    }

    public long getAge() {
        return age;
    }

    public PeriodType getType() {
        return type;
    }

    /** The period in milliseconds. */
    public long toMillis() {
        switch (type) {
            case MINUTE:
                return age * 60 * 1000;
            case HOUR:
                return age * 60 * 60 * 1000;
            case DAY:
                return age * 24 * 60 * 60 * 1000;
            default:
                return age * 1000;
        }
    }
}
