/*
 * Registers the starting perks in ALL and applies a chosen one to a player's data. Applying a perk
 * grants stat bonuses, learned skills with slot 0 set, items, or flags. The aqua perk only sets
 * the aqua_chosen flag, leaving the companion grant to other code.
 */
package com.beldatro.rpg;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.registry.ModItems;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/** Starting perks and what each one grants. */
public final class Perks {

    public record Perk(String id, String name, String desc) {}

    /**
     * Insertion order keeps perks listed in the order they are added below.
     */
    public static final Map<String, Perk> ALL = new LinkedHashMap<>();

    static {
        add("gram", "Demon Sword 'Gram'", "A legendary blade of absurd power. (Legendary weapon: +4 STR, +2 LUCK)");
        add("explosion", "Explosion Magic", "Learn EXPLOSION from the start (+8 INT, +3 MAG). One shot and you collapse.");
        add("luck", "Blessing of Good Fortune", "+12 permanent Luck: criticals, drops and special events.");
        add("wind", "Wind Steps", "Mobility: learn Dash and gain +5 DEX.");
        add("aegis", "Aegis Barrier", "Defense: learn Barrier and gain +8 VIT.");
        add("artifact", "Artifact: Eris's Amulet", "A Legendary necklace (+5 INT, +5 MAG) and two mana potions.");
        add("aqua", "Aqua, the Useless Goddess", "Take the goddess herself! She becomes your companion and follows you everywhere. Good luck.");
    }

    private static void add(String id, String name, String desc) {
        ALL.put(id, new Perk(id, name, desc));
    }

    public static void apply(ServerPlayer p, PlayerRpgData d, String perkId) {
        // The id is stored even when unknown, in which case nothing else is granted. Stat bonuses
        // add to current values, so applying twice stacks them.
        d.perk = perkId;
        switch (perkId) {
            case "gram" -> give(p, new ItemStack(ModItems.GRAM_SWORD.get()));
            // Skill perks also mark perk_skill:<id> and overwrite action slot 0 with the new
            // skill.
            case "explosion" -> { d.stats[Stat.INT.ordinal()] += 8; d.stats[Stat.MAG.ordinal()] += 3; d.skills.add("explosion"); d.flags.add("perk_skill:explosion"); d.slots[0] = "explosion"; }
            case "luck" -> d.stats[Stat.LUCK.ordinal()] += 12;
            case "wind" -> { d.stats[Stat.DEX.ordinal()] += 5; d.skills.add("dash"); d.flags.add("perk_skill:dash"); d.slots[0] = "dash"; }
            case "aegis" -> { d.stats[Stat.VIT.ordinal()] += 8; d.skills.add("barrier"); d.flags.add("perk_skill:barrier"); d.slots[0] = "barrier"; }
            case "artifact" -> { give(p, new ItemStack(ModItems.ERIS_AMULET.get())); give(p, new ItemStack(ModItems.GREATER_MANA_POTION.get(), 2)); }
            case "aqua" -> d.flags.add("aqua_chosen");
            default -> {}
        }
    }

    public static void give(ServerPlayer p, ItemStack s) {
        // Anything that does not fit the inventory is dropped at the player.
        if (!p.getInventory().add(s)) p.drop(s, false);
    }

    private Perks() {}
}
