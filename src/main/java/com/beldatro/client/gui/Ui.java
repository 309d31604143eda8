/*
 * Static helpers for drawing RPG screens and building their display text, with no state of their
 * own. panel and bar draw framed rectangles through GuiGraphics fills and outlines, and text
 * writes with the client font. targetName and stack turn string ids into registry names or item
 * stacks, falling back instead of throwing. objective builds a localized quest line from a type, a
 * target and an amount, using tr and targetName.
 */
package com.beldatro.client.gui;

import com.beldatro.client.ClientLang;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Minecraft-styled drawing primitives for RPG screens. */
public final class Ui {
    /**
     * Colors are ARGB with alpha in the high byte, so BG at 0xE8 is slightly see-through while the
     * others are opaque.
     */
    public static final int GOLD = 0xFFC9A227, TEXT = 0xFFEEDDBB, DIM = 0xFF998877, BG = 0xE8201810;

    private Ui() {}

    /** Beveled Minecraft-style panel. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, BG);
        g.renderOutline(x, y, w, h, GOLD);
        // Inner outline inset by 2 pixels on every side, so a 100x40 panel gets a 96x36 inner
        // border.
        g.renderOutline(x + 2, y + 2, w - 4, h - 4, 0xFF4A3A18);
    }

    /** Thin progress bar. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, double frac, int color) {
        // Clamping keeps the filled width between 0 and w-2, so out-of-range fractions can neither
        // overrun the frame nor produce a negative rectangle.
        frac = Math.max(0, Math.min(1, frac));
        g.fill(x, y, x + w, y + h, 0xFF000000);
        // The 1-pixel inset leaves a black border around the fill; the width is truncated, so w=52
        // and frac=0.5 give 25 filled pixels.
        g.fill(x + 1, y + 1, x + 1 + (int) ((w - 2) * frac), y + h - 1, color);
    }

    public static void text(GuiGraphics g, String s, int x, int y, int color) {
        // The final false turns off the drop shadow.
        g.drawString(Minecraft.getInstance().font, s, x, y, color, false);
    }

    /** Resolve a kill/collect target id to its entity or item name, falling back to the raw id. */
    public static Component targetName(String target) {
        // A malformed id makes parse throw; the catch sends it to the literal fallback. Entities
        // are checked before items, so an id in both registries gets the entity's name.
        try {
            ResourceLocation rl = ResourceLocation.parse(target);
            if (BuiltInRegistries.ENTITY_TYPE.containsKey(rl))
                return BuiltInRegistries.ENTITY_TYPE.get(rl).getDescription();
            if (BuiltInRegistries.ITEM.containsKey(rl))
                return BuiltInRegistries.ITEM.get(rl).getDescription();
        } catch (Exception ignored) {}
        return Component.literal(target);
    }

    /**
     * A malformed id is caught and yields ItemStack.EMPTY rather than an exception.
     */
    public static ItemStack stack(String id, int count) {
        try {
            return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
        } catch (Exception e) { return ItemStack.EMPTY; }
    }

    /** Translate into the active locale. */
    public static String tr(String en, Object... args) { return ClientLang.tr(en, args); }

    /** Natural-language quest objective (type + target key tokens + amount) in the active locale. */
    public static String objective(String type, String target, int amount) {
        return switch (type) {
            // kill and boss share one phrasing; both resolve the target through targetName.
            case "kill", "boss" -> tr("Defeat %dx %s", amount, targetName(target).getString());
            case "collect" -> tr("Collect %dx %s", amount, targetName(target).getString());
            // Known explore keys become English phrases that are themselves translated before
            // being put into "Reach: %s"; any other target is passed to tr as its own key.
            case "explore" -> tr("Reach: %s", tr(switch (target) {
                case "city" -> "the town";
                case "guild" -> "the Guild";
                case "gate" -> "the south gate";
                case "dungeon" -> "the dungeon";
                default -> target;
            }));
            // Every unrecognized type gets this fixed text, and target and amount are ignored.
            default -> tr("Special objective");
        };
    }
}
