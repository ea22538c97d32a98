package com.tencent.bugly.proguard;

import java.util.List;

/** A thread and the lines of its stack, written to the stacks dump as its name, id and state, then a line a frame. */
public class ThreadStackInfo {
    public final String name;
    public final long id;
    public final Thread.State state;
    public final List<String> stack;

    public ThreadStackInfo(Thread thread, List<String> stack) {
        this.name = thread.getName();
        this.id = thread.getId();
        this.state = thread.getState();
        this.stack = stack;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append('"').append(name).append("\" id=").append(id).append(' ').append(state);
        for (String line : stack) {
            sb.append("\n\tat ").append(line);
        }
        return sb.toString();
    }
}
