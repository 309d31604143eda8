/*
 * Server-side progression for a player whose state lives in an attachment read through data(). XP
 * grants loop through levelUp, which raises stats, announces the level with a title and feeds
 * companion and quest hooks; grantXp then rebuilds attribute modifiers and pushes the whole state
 * to the client with sync. Money and reputation helpers change the same data, and guild reputation
 * drives refreshRank's one-time announcements. refreshAttributes turns effective stats from
 * RpgStats into transient modifiers with fixed ids, so it can be rerun at any time.
 */
package com.beldatro.rpg;

import com.beldatro.Config;
import com.beldatro.BeldaTro;
import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.network.SyncRpgPayload;
import com.beldatro.quest.QuestManager;
import com.beldatro.registry.ModAttachments;
import com.beldatro.util.Lang;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Player progression: XP, levels, money, reputation, guild rank and the attribute
 * modifiers derived from stats.
 */
public final class RpgManager {

    /**
     * Hard cap: grantXp stops leveling players and companions here and zeroes a capped player's
     * leftover XP.
     */
    public static final int MAX_LEVEL = 99;

    /**
     * Each attribute always gets the same id, so refreshAttributes replaces its earlier modifier
     * instead of stacking a new one.
     */
    private static final ResourceLocation ID_HP   = BeldaTro.id("rpg_hp");
    private static final ResourceLocation ID_ATK  = BeldaTro.id("rpg_atk");
    private static final ResourceLocation ID_SPD  = BeldaTro.id("rpg_spd");
    private static final ResourceLocation ID_ASPD = BeldaTro.id("rpg_aspd");
    private static final ResourceLocation ID_LUCK = BeldaTro.id("rpg_luck");

    public static PlayerRpgData data(Player p) {
        return p.getData(ModAttachments.RPG);
    }

    // ----- sync -----

    public static void sync(ServerPlayer p) {
        // Starts from the saved form of the attachment and adds client-only extras: main quest
        // total, active quest info, the city position when one is set, and the game time.
        CompoundTag t = data(p).serializeNBT(p.registryAccess());
        t.putInt("mainTotal", QuestManager.mainTotal());
        t.put("qinfo", QuestManager.activeInfo(p, data(p)));
        WorldRpgData w = WorldRpgData.get(p.server);
        // When no city is set the key is simply absent.
        if (w.city != null) t.putLong("cityPos", w.city.asLong());
        t.putLong("gt", p.level().getGameTime());
        PacketDistributor.sendToPlayer(p, new SyncRpgPayload(t));
    }

    // ----- messaging helpers -----

    public static void msg(ServerPlayer p, String en, Object... args) {
        p.sendSystemMessage(Component.literal(Lang.tr(p, en, args)).withStyle(ChatFormatting.YELLOW));
    }

    public static void bar(ServerPlayer p, String en, Object... args) {
        p.displayClientMessage(Component.literal(Lang.tr(p, en, args)), true);
    }

    public static void title(ServerPlayer p, String main, String sub, Object... args) {
        // Fade-in 10, stay 50 and fade-out 15 ticks. The subtitle goes out before the title text
        // because the title packet is what makes the client show both.
        p.connection.send(new ClientboundSetTitlesAnimationPacket(10, 50, 15));
        p.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal(Lang.tr(p, sub, args)).withStyle(ChatFormatting.GRAY)));
        // Only the subtitle receives args; the main text is translated without them.
        p.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal(Lang.tr(p, main)).withStyle(ChatFormatting.GOLD)));
    }

    public static boolean nearCity(ServerPlayer p, double radius) {
        WorldRpgData w = WorldRpgData.get(p.server);
        // Always false outside the overworld or before a city is set.
        if (w.city == null || p.level().dimension() != Level.OVERWORLD) return false;
        BlockPos c = w.city;
        double dx = p.getX() - c.getX(), dz = p.getZ() - c.getZ();
        // Horizontal check only, ignoring Y, and squared values avoid a square root. With radius
        // 50, dx 30 and dz 40 give 900 + 1600 = 2500, which is inside.
        return dx * dx + dz * dz <= radius * radius;
    }

    // ----- xp / levels -----

    public static void grantXp(ServerPlayer p, long amount) {
        PlayerRpgData d = data(p);
        // The configured multiplier scales the gain and the result is rounded; a zero or negative
        // result ends the call with no change and no sync.
        long gain = Math.max(0, Math.round(amount * Config.XP_MULT.get()));
        if (gain <= 0) return;
        d.xp += gain;
        boolean leveled = false;
        // Leftover XP carries over, so one large grant can give several levels. At level 1 with
        // 100 XP the cost is 60 + 30 + 6 = 96, leaving 4 XP at level 2, whose cost is 144.
        while (d.level < MAX_LEVEL && d.xp >= RpgStats.xpForNext(d.level)) {
            d.xp -= RpgStats.xpForNext(d.level);
            levelUp(p, d);
            leveled = true;
        }
        // At the cap any remainder is discarded.
        if (d.level >= MAX_LEVEL) d.xp = 0;
        // companions earn half the gain, with half-cost levels
        for (CompanionRecord r : d.companions) {
            // Integer halving drops odd remainders, so a gain of 1 gives companions nothing.
            // Companion costs are half the player's, for example 48 at level 1.
            r.xp += gain / 2;
            while (r.level < MAX_LEVEL && r.xp >= RpgStats.xpForNext(r.level) / 2) {
                r.xp -= RpgStats.xpForNext(r.level) / 2;
                r.level++;
            }
        }
        // Attributes are rebuilt once after all level-ups rather than once per level.
        if (leveled) {
            refreshAttributes(p);
        }
        sync(p);
    }

    /**
     * Applies one level. setHealth here uses the max health from before this level's HP bonus,
     * because grantXp refreshes attributes only after its loop.
     */
    private static void levelUp(ServerPlayer p, PlayerRpgData d) {
        d.level++;
        d.statPoints += 3;
        d.skillPoints += 1;
        RpgClass c = RpgClasses.get(d.classId);
        // d.stats is indexed by Stat ordinal, so the class's primary and secondary stats each gain
        // one point on top of the free points.
        d.stats[c.primary().ordinal()] += 1;
        d.stats[c.secondary().ordinal()] += 1;
        p.setHealth(p.getMaxHealth());
        // Raises mana to the new maximum but keeps any higher current value.
        d.mana = Math.max(d.mana, RpgStats.maxMana(p, d));
        title(p, "LEVEL UP!", "Level %d - +3 attribute points, +1 skill point", d.level);
        if (d.level == 15) {
            msg(p, "You reached level 15! Advanced classes are available at the Guild (Rank D required).");
        }
        CompanionManager.react(p, "levelup");
        // Quest events are keyed by the exact level reached, such as level:15.
        QuestManager.onEvent(p, "level:" + d.level, 1);
    }

    // ----- money / reputation -----

    /** Raw addition, clamped at zero. Use grantMoney for gains that the configured money
     *  multiplier should scale. */
    public static void addMoney(ServerPlayer p, long amount) {
        PlayerRpgData d = data(p);
        // Negative amounts withdraw but can never push money below zero. Neither this method nor
        // spend calls sync.
        d.money = Math.max(0, d.money + amount);
    }

    public static void grantMoney(ServerPlayer p, long amount) {
        // Rounding happens after scaling, so 5 at multiplier 1.5 becomes 8.
        addMoney(p, Math.round(amount * Config.MONEY_MULT.get()));
    }

    public static boolean spend(ServerPlayer p, long amount) {
        PlayerRpgData d = data(p);
        // Insufficient funds leave money untouched and return false, so a caller can check and
        // charge in one step.
        if (d.money < amount) return false;
        d.money -= amount;
        return true;
    }

    public static void addRep(ServerPlayer p, String faction, int amount) {
        if (amount == 0) return;
        PlayerRpgData d = data(p);
        // A faction not yet present starts at the given amount; later changes add to the running
        // total.
        d.rep.merge(faction, amount, Integer::sum);
        // Shown on the action bar in green for gains and red for losses, with an explicit plus
        // sign on gains.
        p.displayClientMessage(Component.literal(
                Lang.tr(p, "Reputation (%s): %s", Lang.tr(p, Factions.name(faction)),
                        (amount > 0 ? "+" : "") + amount)).withStyle(amount > 0 ? ChatFormatting.GREEN : ChatFormatting.RED), true);
        // Only guild reputation can change rank.
        if (faction.equals("guild")) refreshRank(p);
    }

    public static void refreshRank(ServerPlayer p) {
        PlayerRpgData d = data(p);
        // Walks ranks in declaration order up to the current one, so ranks must be declared lowest
        // first. A jump over several ranks announces each one in turn.
        Rank now = d.rank();
        for (Rank r : Rank.values()) {
            if (r.ordinal() > now.ordinal()) break;
            String flag = "rank_" + r.name();
            // A rank is announced only when adding its rank_ flag reports a change, so each
            // announcement happens once. Rank F is recorded without a title.
            if (d.flags.add(flag) && r != Rank.F) {
                title(p, "RANK " + r.name(), "You ranked up at the Guild!");
                CompanionManager.react(p, "rank");
                QuestManager.onEvent(p, "rank:" + r.name(), 1);
            }
        }
    }

    // ----- attributes -----

    private static void mod(ServerPlayer p, Holder<Attribute> attr,
                            ResourceLocation id, double amount, AttributeModifier.Operation op) {
        AttributeInstance inst = p.getAttribute(attr);
        // Attributes the player lacks are skipped.
        if (inst == null) return;
        // Transient modifiers are not written with the entity's saved data; the fixed id updates
        // the earlier value in place.
        inst.addOrUpdateTransientModifier(new AttributeModifier(id, amount, op));
    }

    /**
     * A stat of 5 gives no bonus. Health and luck can go negative below 5, while attack, speed and
     * attack speed are floored at zero.
     */
    public static void refreshAttributes(ServerPlayer p) {
        PlayerRpgData d = data(p);
        int str = RpgStats.eff(p, d, Stat.STR);
        int dex = RpgStats.eff(p, d, Stat.DEX);
        int vit = RpgStats.eff(p, d, Stat.VIT);
        int luck = RpgStats.eff(p, d, Stat.LUCK);
        // VIT 9 at level 10 gives (9 - 5) * 1.5 + 9 = 15 extra health.
        mod(p, Attributes.MAX_HEALTH, ID_HP, (vit - 5) * 1.5 + (d.level - 1), AttributeModifier.Operation.ADD_VALUE);
        mod(p, Attributes.ATTACK_DAMAGE, ID_ATK, Math.max(0, (str - 5) * 0.12), AttributeModifier.Operation.ADD_VALUE);
        // Scales base speed: DEX 15 gives 0.04, which is 4% faster.
        mod(p, Attributes.MOVEMENT_SPEED, ID_SPD, Math.max(0, (dex - 5) * 0.004), AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        mod(p, Attributes.ATTACK_SPEED, ID_ASPD, Math.max(0, (dex - 5) * 0.02), AttributeModifier.Operation.ADD_VALUE);
        mod(p, Attributes.LUCK, ID_LUCK, (luck - 5) * 0.2, AttributeModifier.Operation.ADD_VALUE);
        // Trims current health when a stat drop has lowered the maximum.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
    }

    private RpgManager() {}
}
