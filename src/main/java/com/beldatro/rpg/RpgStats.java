/*
 * Formulas that turn a player's allocated stats, accessories, gear and passive skills into
 * effective stats, then into mana, power, crit chance and the XP curve. Each derived method calls
 * eff once per stat it uses, so every call rescans equipment and skills. No method here caches or
 * changes state.
 */
package com.beldatro.rpg;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.item.RpgGear;
import com.beldatro.skill.Skill;
import com.beldatro.skill.Skills;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Derived-stat math. */
public final class RpgStats {

    /** Effective stat = base allocation + accessory/gear flat bonuses + passive skill bonuses. */
    public static int eff(Player p, PlayerRpgData d, Stat s) {
        int v = d.stat(s);
        for (ItemStack accessory : d.accessories) {
            if (accessory.getItem() instanceof RpgGear a) v += a.bonuses().getOrDefault(s, 0);
        }
        // the main-hand item can also carry stat bonuses
        if (p != null && p.getMainHandItem().getItem() instanceof RpgGear g) {
            v += g.bonuses().getOrDefault(s, 0);
        }
        // worn armor adds its stat bonuses too
        if (p != null) {
            for (ItemStack worn : p.getArmorSlots()) {
                if (worn.getItem() instanceof RpgGear g) v += g.bonuses().getOrDefault(s, 0);
            }
        }
        for (String id : d.skills) {
            Skill sk = Skills.get(id);
            // Unknown skill ids are skipped, and passive skills add only when Skills.usable allows
            // them.
            if (sk != null && sk.type() == Skill.Type.PASSIVE && Skills.usable(d, sk)) {
                v += sk.bonuses().getOrDefault(s, 0);
            }
        }
        return v;
    }

    public static double maxMana(Player p, PlayerRpgData d) {
        // INT 5, MAG 5 and level 1 give 20 + 25 + 15 + 2 = 62.
        return 20 + 5 * eff(p, d, Stat.INT) + 3 * eff(p, d, Stat.MAG) + 2 * d.level;
    }

    public static double manaRegen(Player p, PlayerRpgData d) {
        return (0.5 + 0.12 * eff(p, d, Stat.MAG) + 0.05 * eff(p, d, Stat.INT)) * Config.MANA_REGEN_MULT.get();
    }

    /** Spell power multiplier (INT/MAG scaling). */
    public static double spellPower(Player p, PlayerRpgData d) {
        // INT 10, MAG 0 and level 10 give 1 + 0.5 + 0 + 0.2 = 1.7.
        return 1.0 + eff(p, d, Stat.INT) * 0.05 + eff(p, d, Stat.MAG) * 0.03 + d.level * 0.02;
    }

    /** Physical power multiplier (STR/DEX scaling). */
    public static double physPower(Player p, PlayerRpgData d) {
        return 1.0 + eff(p, d, Stat.STR) * 0.04 + eff(p, d, Stat.DEX) * 0.01 + d.level * 0.01;
    }

    /** Crit chance from LUCK and DEX, capped at 75%. */
    public static double critChance(Player p, PlayerRpgData d) {
        // LUCK 5 and DEX 5 give 0.03 + 0.05 + 0.015 = 0.095.
        return Math.min(0.75, 0.03 + eff(p, d, Stat.LUCK) * 0.01 + eff(p, d, Stat.DEX) * 0.003);
    }

    public static long xpForNext(int level) {
        // Quadratic cost in long arithmetic: level 1 needs 96, level 10 needs 960 and level 98
        // needs 60624.
        return 60L + 30L * level + 6L * level * level;
    }

    private RpgStats() {}
}
