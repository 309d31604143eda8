/*
 * Shows a quest board built from a server-sent tag whose "quests" list holds one compound per
 * quest (id, name, status, category and detail fields). init draws one button per visible row from
 * the scroll offset, plus an Accept or Abandon button for the selected quest, and render draws
 * that quest's details from the same tag. Selecting, scrolling and update all call rebuildWidgets,
 * which runs init again so the buttons match the current tag. Accept and Abandon send their action
 * and then ask for the board again.
 */
package com.beldatro.client.gui;

import com.beldatro.client.ClientRpgData;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;

/** Quest board: list of quests, details, accept/abandon. */
public class BoardScreen extends Screen {

    /**
     * Replaced whole by update and only read here.
     */
    private CompoundTag tag;
    /**
     * Id of the quest picked from the list; update keeps it, so the details stay on the same quest
     * after a refresh while that id is still in the list.
     */
    private String selected = "";
    /**
     * Index of the first quest row shown; mouseScrolled keeps it within 0 to size-1.
     */
    private int scroll;

    public BoardScreen(CompoundTag tag) { super(Component.literal("Quest Board")); this.tag = tag; }

    /**
     * scroll is not clamped here, so a shorter list can leave fewer rows visible until the next
     * scroll.
     */
    public void update(CompoundTag t) { this.tag = t; rebuildWidgets(); }

    private CompoundTag find(String id) {
        // A missing key or a list of another type gives an empty list.
        ListTag l = tag.getList("quests", Tag.TAG_COMPOUND);
        // Linear search by id where the first match wins; null means nothing is selected to both
        // init and render.
        for (int i = 0; i < l.size(); i++) if (l.getCompound(i).getString("id").equals(id)) return l.getCompound(i);
        return null;
    }

    @Override
    protected void init() {
        // The panel is capped at 440 px and centred; render computes the same values so the
        // buttons and the panel line up.
        int pw = Math.min(width - 10, 440), x = (width - pw) / 2;
        ListTag l = tag.getList("quests", Tag.TAG_COMPOUND);
        // Rows are 20 px apart below a 34 px header, so a height of 240 gives (240-60)/20 = 9
        // rows; there is at least 1 on tiny screens.
        int rows = Math.max(1, (height - 60) / 20);
        for (int i = 0; i < rows && i + scroll < l.size(); i++) {
            CompoundTag q = l.getCompound(i + scroll);
            final String id = q.getString("id");
            int st = q.getInt("status");
            String mark = st == 1 ? Ui.tr("[ACTIVE] ") : st == 2 ? Ui.tr("[READY] ") : st == 3 ? Ui.tr("[LOCKED] ") : "";
            // The click handler captures the quest id, not the row index, so the selection follows
            // the quest when the scroll moves.
            addRenderableWidget(Button.builder(Component.literal(mark + q.getString("name")),
                    b -> { selected = id; rebuildWidgets(); })
                    .bounds(x + 6, 34 + i * 20, 170, 18).build());
        }
        CompoundTag q = find(selected);
        if (q != null) {
            int st = q.getInt("status"), bx = x + 184, by = height - 38;
            // Accept appears only for status 0.
            if (st == 0) addRenderableWidget(Button.builder(Component.literal(Ui.tr("Accept")), b -> send("quest_accept"))
                    .bounds(bx, by, 80, 20).build());
            // Active (1) or ready (2) quests can be abandoned unless their category is "main"; the
            // two conditions never hold together, so the buttons can share one spot.
            if ((st == 1 || st == 2) && !q.getString("cat").equals("main"))
                addRenderableWidget(Button.builder(Component.literal(Ui.tr("Abandon")), b -> send("quest_abandon"))
                        .bounds(bx, by, 80, 20).build());
        }
        addRenderableWidget(Button.builder(Component.literal("X"), b -> onClose()).bounds(x + pw - 24, 8, 18, 16).build());
    }

    private void send(String act) {
        CompoundTag t = new CompoundTag(); t.putString("id", selected);
        ClientRpgData.send(act, t);
        // Sent right after the action, without waiting for a reply to it.
        ClientRpgData.send("board_open");   // refresh the board
    }

    /**
     * Left empty so that only the panel drawn in render forms the backdrop.
     */
    @Override public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        int pw = Math.min(width - 10, 440), x = (width - pw) / 2;
        Ui.panel(g, x, 4, pw, height - 8);
        Ui.text(g, Ui.tr("QUEST BOARD - accept here; collect rewards from Luna"), x + 8, 10, Ui.GOLD);
        // details
        CompoundTag q = find(selected);
        // The details column starts past the 170 px list buttons and leaves an 8 px right margin.
        int dx = x + 184, dw = pw - 192;
        if (q == null) { Ui.text(g, Ui.tr("Select a quest."), dx, 40, Ui.DIM); }
        else {
            Ui.text(g, q.getString("name"), dx, 36, Ui.GOLD);
            int ly = 50;
            // Wrapped lines are 10 px apart, and ly carries the running y down to the fields
            // below.
            for (var seq : font.split(Component.literal(q.getString("desc")), dw)) {
                g.drawString(font, seq, dx, ly, Ui.TEXT, false); ly += 10;
            }
            ly += 4;
            Ui.text(g, Ui.tr("Objective: %s", Ui.objective(q.getString("type"), q.getString("target"), q.getInt("amount"))), dx, ly, 0xFF88CCFF); ly += 11;
            Ui.text(g, Ui.tr("Progress: %d/%d", q.getInt("progress"), q.getInt("amount")), dx, ly, Ui.TEXT); ly += 11;
            Ui.text(g, Ui.tr("Location: %s", q.getString("loc")), dx, ly, Ui.TEXT); ly += 11;
            Ui.text(g, Ui.tr("Reward: %d XP, %d Eris", q.getInt("xp"), q.getInt("money")), dx, ly, 0xFFAAFFAA); ly += 11;
            if (!q.getString("rep").isEmpty()) { Ui.text(g, Ui.tr("Reputation: %s", q.getString("rep")), dx, ly, 0xFFAAFFAA); ly += 11; }
            // At least one star shows even when diff is 0 or negative, and the time part appears
            // only for a positive timeMin.
            Ui.text(g, Ui.tr("Difficulty: %s   Min. rank: %s", "*".repeat(Math.max(1, q.getInt("diff"))), q.getString("rank"))
                    + (q.getInt("timeMin") > 0 ? Ui.tr("   Time: %d min", q.getInt("timeMin")) : ""), dx, ly, Ui.TEXT); ly += 12;
            if (!q.getString("humor").isEmpty()) {
                for (var seq : font.split(Component.literal(q.getString("humor")), dw)) {
                    g.drawString(font, seq, dx, ly, Ui.DIM, false); ly += 10;
                }
            }
            // The lock reason and the ready hint share one row just above the action buttons.
            if (q.getInt("status") == 3) Ui.text(g, q.getString("reason"), dx, height - 52, 0xFFFF7777);
            if (q.getInt("status") == 2) Ui.text(g, Ui.tr("Ready! Talk to Luna (receptionist) to collect."), dx, height - 52, 0xFF66FF66);
        }
        super.render(g, mx, my, pt);
    }

    @Override public boolean isPauseScreen() { return false; }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        int size = tag.getList("quests", Tag.TAG_COMPOUND).size();
        // Scrolling the wheel up (positive sy) lowers scroll, clamped to 0 to size-1; with 5
        // quests at scroll 4, scrolling down stays at 4, and nothing is rebuilt.
        int ns = Math.max(0, Math.min(Math.max(0, size - 1), scroll - (int) Math.signum(sy)));
        if (ns != scroll) { scroll = ns; rebuildWidgets(); }
        return true;
    }
}
