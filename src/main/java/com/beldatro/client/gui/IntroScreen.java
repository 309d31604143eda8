/*
 * Presents the one-time gift choice: a goddess speech picked by aquaTaken, one button per perk
 * from Perks.ALL (leaving out "aqua" when it is taken), a description panel and a confirm button.
 * Picking a perk sets selected and rebuilds the widgets, which marks its button with "> " and
 * enables confirm. Confirm sends "choose_perk" with the perk id and closes the screen at once.
 * init must run before render because it sets top, descX and descW, which render reads.
 */
package com.beldatro.client.gui;

import com.beldatro.client.ClientRpgData;
import com.beldatro.rpg.Perks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Opening scene: a goddess appears before you; you choose your gift,
 * which becomes permanent. This screen cannot be closed with Esc.
 */
public class IntroScreen extends Screen {

    private static final String SPEECH_AQUA = "Huh? Another dead one... You died in a pretty ridiculous way, you know? But "
            + "don't worry! I am Aqua, a GODDESS, and I can send you to another world. You may take "
            + "ONE thing with you. Choose!";

    private static final String SPEECH_ERIS = "Hello, traveler. I am Eris. The goddess Aqua was already chosen by another "
            + "adventurer and is no longer here. You died, but I can send you to another world. You "
            + "may take ONE thing with you. Choose carefully.";

    /**
     * Fixed at construction; it chooses the speech and title and whether the "aqua" perk is
     * offered.
     */
    private final boolean aquaTaken;
    private final String speech;
    private String selected = "";
    private int top;      // y of the left list after the speech
    private int descX;    // x of the description box
    private int descW;

    public IntroScreen(boolean aquaTaken) {
        super(Component.literal("The Choice"));
        this.aquaTaken = aquaTaken;
        // The speech is translated once here, and init and render wrap the same string so they
        // agree on its line count.
        this.speech = Ui.tr(aquaTaken ? SPEECH_ERIS : SPEECH_AQUA);
    }

    @Override
    protected void init() {
        int total = Math.min(width - 12, 520);
        int x0 = (width - total) / 2;

        // Measure where the list goes so the fixed speech doesn't overlap it.
        var lines = font.split(Component.literal(speech), total - 12);
        // render starts the speech at y 22 with 10 px lines, so the list begins 12 px below its
        // last line; 4 lines give a top of 74.
        top = 34 + lines.size() * 10;

        // The left column is at most 230 px and at most half the width; a total of 520 gives 230
        // px for the list and 280 px for the description.
        int leftW = Math.min(230, total / 2);
        descX = x0 + leftW + 10;
        descW = total - leftW - 10;

        int y = top;
        List<Perks.Perk> list = new ArrayList<>(Perks.ALL.values());
        // The same exclusion is counted in render's panel height, which subtracts one when
        // aquaTaken.
        if (aquaTaken) list.removeIf(p -> p.id().equals("aqua"));
        for (var p : list) {
            // Buttons follow the iteration order of Perks.ALL.values().
            addRenderableWidget(Button.builder(
                    Component.literal((selected.equals(p.id()) ? "> " : "") + Ui.tr(p.name())),
                    b -> { selected = p.id(); rebuildWidgets(); })
                    .bounds(x0, y, leftW, 18).build());
            y += 20;
        }

        Button ok = Button.builder(Component.literal(Ui.tr("CONFIRM CHOICE (permanent)")), b -> {
            CompoundTag t = new CompoundTag();
            t.putString("id", selected);
            ClientRpgData.send("choose_perk", t);
            // Closes without waiting for the server's reply.
            minecraft.setScreen(null);
        }).bounds(x0, Math.min(height - 24, y + 8), leftW, 20).build();
        // Disabled until a perk is picked, so an empty id is not sent from this button.
        ok.active = !selected.isEmpty();
        addRenderableWidget(ok);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float pt) {}

    @Override
    public void render(GuiGraphics g, int mx, int my, float pt) {
        // Two stacked full-screen fills make the backdrop, since renderBackground draws nothing.
        g.fill(0, 0, width, height, 0xF0F4F8FF);
        g.fill(0, 0, width, height, 0x600A1A40);
        int total = Math.min(width - 12, 520);
        int x0 = (width - total) / 2;

        Ui.text(g, Ui.tr(aquaTaken ? "Eris, the Goddess:" : "Aqua, the Goddess:"), x0, 8,
                aquaTaken ? 0xFF8FFF9F : 0xFF8FD6FF);
        int ly = 22;
        for (var seq : font.split(Component.literal(speech), total - 12)) {
            g.drawString(font, seq, x0, ly, 0xFFFFFFFF, false); ly += 10;
        }

        super.render(g, mx, my, pt);   // draws the gift buttons

        // Drawn after the widgets, with a height that matches the list: 20 px per offered perk
        // minus 2, at least 80, so 6 perks give 118.
        Ui.panel(g, descX, top, descW, Math.max(80, (Perks.ALL.size() - (aquaTaken ? 1 : 0)) * 20 - 2));
        if (selected.isEmpty()) {
            Ui.text(g, Ui.tr("Select a gift on the left."), descX + 8, top + 8, Ui.DIM);
        } else {
            // selected is only set from a perk button, so it is a key of Perks.ALL here.
            var p = Perks.ALL.get(selected);
            Ui.text(g, Ui.tr(p.name()), descX + 8, top + 8, Ui.GOLD);
            int dy = top + 24;
            for (var seq : font.split(Component.literal(Ui.tr(p.desc())), descW - 16)) {
                g.drawString(font, seq, descX + 8, dy, Ui.TEXT, false); dy += 10;
            }
            // The footer sits 14 px above the panel's bottom, using the same height formula as the
            // panel.
            Ui.text(g, Ui.tr("The choice is permanent."), descX + 8,
                    top + Math.max(80, (Perks.ALL.size() - (aquaTaken ? 1 : 0)) * 20 - 2) - 14, Ui.DIM);
        }
    }

    @Override public boolean isPauseScreen() { return false; }

    // Cannot be skipped — you must choose.
    @Override public boolean shouldCloseOnEsc() { return false; }
}
