/*
 * Holds the progress count and deadline of one accepted quest, as stored per quest id in
 * PlayerRpgData. save and load convert it to and from a tag with the keys "p" and "d".
 */
package com.beldatro.data;

import net.minecraft.nbt.CompoundTag;

/** Progress and deadline of an accepted quest. */
public class QuestProgress {
    public int progress;
    public long deadline;

    public QuestProgress() {}

    public QuestProgress(int progress, long deadline) {
        this.progress = progress;
        this.deadline = deadline;
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.putInt("p", progress);
        t.putLong("d", deadline);
        return t;
    }

    public static QuestProgress load(CompoundTag t) {
        // Missing keys read as 0, giving zero progress and a zero deadline.
        return new QuestProgress(t.getInt("p"), t.getLong("d"));
    }
}
