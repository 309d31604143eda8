package com.beldatro.util;

import com.beldatro.BeldaTro;

import java.util.ArrayList;
import java.util.List;

/** Delayed tasks counted in server ticks, run on the server thread. */
public final class Scheduler {
    private record Task(long due, Runnable run) {}

    private static final List<Task> TASKS = new ArrayList<>();
    private static long now;

    /** Runs the task once the given number of server ticks has passed (at least one). */
    public static void later(int ticks, Runnable task) {
        TASKS.add(new Task(now + Math.max(1, ticks), task));
    }

    /** Called once per server tick. Tasks added by a running task wait for a later tick. */
    public static void tick() {
        now++;
        List<Task> due = TASKS.stream().filter(t -> t.due() <= now).toList();
        TASKS.removeAll(due);
        for (Task t : due) {
            try {
                t.run().run();
            } catch (RuntimeException e) {
                // One failing task must not drop the others.
                BeldaTro.LOGGER.error("Scheduled task failed", e);
            }
        }
    }

    /** Drops every pending task, so none leaks into the next world. */
    public static void clear() {
        TASKS.clear();
    }

    private Scheduler() {}
}
