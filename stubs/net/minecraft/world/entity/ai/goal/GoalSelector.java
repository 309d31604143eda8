// Stand-in for the game's GoalSelector: runs goals by priority; a goal holding a flag keeps lower-priority goals with that flag out.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private record Wrapped(int priority, Goal goal) {
    }

    private final List<Wrapped> goals = new ArrayList<>();
    private final List<Wrapped> running = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Wrapped(priority, goal));
        goals.sort((a, b) -> Integer.compare(a.priority, b.priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        for (Wrapped w : new ArrayList<>(running)) {
            if (filter.test(w.goal)) {
                w.goal.stop();
                running.remove(w);
            }
        }
        goals.removeIf(w -> filter.test(w.goal));
    }

    public void tick() {
        for (Wrapped w : new ArrayList<>(running)) {
            if (!w.goal.canContinueToUse()) {
                w.goal.stop();
                running.remove(w);
            }
        }
        for (Wrapped w : new ArrayList<>(goals)) {
            if (running.contains(w)) continue;
            // Unlike the game, goals cannot opt out of being interrupted: any running goal with a
            // higher priority number that shares a flag is stopped below.
            boolean blocked = running.stream().anyMatch(r -> r.priority <= w.priority
                    && !Collections.disjoint(r.goal.getFlags(), w.goal.getFlags()));
            if (blocked || !w.goal.canUse()) continue;
            for (Wrapped r : new ArrayList<>(running)) {
                if (!Collections.disjoint(r.goal.getFlags(), w.goal.getFlags())) {
                    r.goal.stop();
                    running.remove(r);
                }
            }
            w.goal.start();
            running.add(w);
        }
        for (Wrapped w : new ArrayList<>(running)) w.goal.tick();
    }
}
