/*
 * Draws the RPG overlay each frame from ClientRpgData, and is skipped while the GUI is hidden, a
 * screen is open or the intro is unfinished. The stats, quest tracker and progress panels stack
 * down from the top-left corner. Each one advances y only when drawn, so a disabled panel leaves
 * no gap. The skill bar sits at the bottom-right and the target panel at the top-centre. Config
 * flags are read on every frame, so toggling one takes effect immediately.
 */
package com.beldatro.client;

import com.beldatro.Config;
import com.beldatro.client.gui.Ui;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.rpg.RpgClasses;
import com.beldatro.rpg.RpgStats;
import com.beldatro.skill.Skill;
import com.beldatro.skill.Skills;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;

/** In-game RPG HUD: stats, quest tracker, progress, skill bar, target info. */
public class HudLayer implements LayeredDraw.Layer {

    @Override
    public void render(GuiGraphics g, DeltaTracker dt) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui || mc.screen != null) return;
        PlayerRpgData d = ClientRpgData.DATA;
        if (!d.introDone) return;

        // Mana is extrapolated from the last sync, capped at 3 seconds of regen
        double max = RpgStats.maxMana(mc.player, d);
        double secs = (System.currentTimeMillis() - ClientRpgData.syncRealMs) / 1000.0;
        double mana = Math.min(max, d.mana + RpgStats.manaRegen(mc.player, d) * Math.min(secs, 3.0));

        int x = 4;
        int y = 4;

        if (Config.HUD_STATS.get()) {
            Ui.panel(g, x, y, 130, 56);
            Ui.text(g, Ui.tr("Lv %d  %s", d.level, RpgClasses.get(d.classId).name()),
                    x + 6, y + 5, Ui.GOLD);
            Ui.bar(g, x + 6, y + 17, 118, 7, mc.player.getHealth() / mc.player.getMaxHealth(),
                    0xFFCC2222);
            // Math.max(1.0, max) keeps the fraction finite when maximum mana is zero.
            Ui.bar(g, x + 6, y + 26, 118, 7, mana / Math.max(1.0, max), 0xFF2266DD);
            Ui.bar(g, x + 6, y + 35, 118, 5,
                    (double) d.xp / RpgStats.xpForNext(d.level), 0xFF66BB44);
            Ui.text(g, Ui.tr("Rank %s   %d Eris", d.rank().name(), d.money), x + 6, y + 43,
                    Ui.TEXT);
            // The 56-pixel panel plus a 4-pixel gap sets where the next panel starts.
            y += 60;
        }

        if (Config.HUD_TRACKER.get() && !d.quests.isEmpty()) {
            CompoundTag q = null;
            // Takes the first entry, then replaces it with any "main" quest found. HashMap order
            // is unspecified, so when there are several main quests, which one is shown is
            // arbitrary.
            for (CompoundTag c : ClientRpgData.QINFO.values()) {
                if (q == null || c.getString("cat").equals("main")) q = c;
            }
            if (q != null) {
                // Shows 0 progress when QINFO lists a quest id that the player's quest map doesn't
                // hold.
                int prog = d.quests.get(q.getString("id")) == null
                        ? 0 : d.quests.get(q.getString("id")).progress;
                Ui.panel(g, x, y, 170, 28);
                Ui.text(g, q.getString("name"), x + 6, y + 5, Ui.GOLD);
                Ui.text(g, prog + "/" + q.getInt("amount") + " "
                        + Ui.objective(q.getString("type"), q.getString("target"),
                        q.getInt("amount")), x + 6, y + 16, Ui.TEXT);
                y += 32;
            }
        }

        if (Config.HUD_PROGRESS.get()) {
            Ui.panel(g, x, y, 150, 62);
            Ui.text(g, Ui.tr("ADVENTURE PROGRESS"), x + 6, y + 5, Ui.GOLD);
            Ui.text(g, Ui.tr("Main Quest: %d/%d", d.mainDone, ClientRpgData.mainTotal),
                    x + 6, y + 17, Ui.TEXT);
            Ui.text(g, Ui.tr("Quests Completed: %d", d.questsCompleted), x + 6, y + 27,
                    Ui.TEXT);
            Ui.text(g, Ui.tr("Dungeons: %d  Bosses: %d", d.dungeonsCleared,
                    d.bossesDefeated), x + 6, y + 37, Ui.TEXT);
            Ui.text(g, Ui.tr("Reputation: %d  Rank: %s", d.rep("guild"), d.rank().name()),
                    x + 6, y + 47, Ui.TEXT);
        }

        if (Config.HUD_SKILLS.get()) {
            int sw = mc.getWindow().getGuiScaledWidth();
            int sh = mc.getWindow().getGuiScaledHeight();
            // Without a level, game time 0 makes every stored cooldown look still running.
            long gt = mc.level == null ? 0L : mc.level.getGameTime();
            String[] keys = {"Z", "X", "C", "V"};
            for (int i = 0; i < 4; i++) {
                // Slots are 25 px apart and 23 px wide, leaving 2 px gaps. With a width of 320,
                // slot 0 starts at 217 and slot 3 at 292, ending at 315.
                int bx = sw - 3 - (4 - i) * 25;
                int by = sh - 21;
                g.fill(bx, by, bx + 23, by + 19, 0xAA000000);
                g.renderOutline(bx, by, 23, 19, Ui.GOLD);
                // An empty slot id means no skill is assigned, so only the key label is drawn.
                Skill s = d.slots[i].isEmpty() ? null : Skills.get(d.slots[i]);
                Ui.text(g, keys[i], bx + 2, by + 2, Ui.GOLD);
                if (s != null) {
                    String n = s.name().length() > 3 ? s.name().substring(0, 3) : s.name();
                    // Cooldowns store the game tick at which the skill becomes ready, so cd is the
                    // ticks left. For example, 45 ticks shows 45/20+1 = "3s", and any value from 1
                    // to 19 shows "1s". Once cd reaches zero, the mana cost is shown instead.
                    long cd = d.cooldowns.getOrDefault(s.id(), 0L) - gt;
                    Ui.text(g, n, bx + 11, by + 2, cd > 0 ? Ui.DIM : Ui.TEXT);
                    Ui.text(g, cd > 0 ? (cd / 20 + 1) + "s" : String.valueOf(s.mana()),
                            bx + 2, by + 10, cd > 0 ? 0xFFCC4444 : 0xFF6688FF);
                }
            }
        }

        // The target panel is drawn for any living entity under the crosshair, with its name cut
        // to 22 characters.
        if (mc.crosshairPickEntity instanceof LivingEntity le && le.isAlive()) {
            int sw = mc.getWindow().getGuiScaledWidth();
            int w = 130;
            int tx = sw / 2 - w / 2;
            int ty = 4;
            Ui.panel(g, tx, ty, w, 24);
            String nm = le.getDisplayName().getString();
            if (nm.length() > 22) nm = nm.substring(0, 22);
            Ui.text(g, nm, tx + 6, ty + 4, Ui.GOLD);
            Ui.bar(g, tx + 6, ty + 14, w - 40, 6,
                    le.getHealth() / Math.max(1.0F, le.getMaxHealth()), 0xFFCC2222);
            // The current health is rounded up, so a target with 0.5 HP left reads 1, while the
            // maximum is truncated.
            Ui.text(g, (int) Math.ceil(le.getHealth()) + "/" + (int) le.getMaxHealth(),
                    tx + w - 30, ty + 13, Ui.TEXT);
        }
    }
}
