package com.tencent.rmonitor.common.logger;

/** Log levels of the SDK loggers; a higher value lets more through. */
public enum LogState {
    OFF(0), ERROR(1), WARN(2), INFO(3), DEBUG(4), VERBOS(5);

    private final int value;

    LogState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The level with the given value, or null. */
    public static LogState a(int value) {
        for (LogState state : values()) {
            if (state.value == value) return state;
        }
        return null;
    }
}
