/*
 * Pays out a boss kill on the server. onDefeated records the game time of the kill in the world
 * data and marks that data dirty so it gets saved. It then gives each registered player within 70
 * blocks of the boss a kill count, XP, money, guild reputation and half as much city reputation, a
 * title and a rank refresh, syncing each player last. On the client side it does nothing.
 */
package com.beldatro.entity;

import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.rpg.RpgManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/** Shared boss-kill payout: big XP/gold to everyone nearby, world timers updated. */
public final class BossRewards {
    public static void onDefeated(LivingEntity boss, int xp, int gold, int guildRep) {
        if (!(boss.level() instanceof ServerLevel sl)) return;
        WorldRpgData w = WorldRpgData.get(sl.getServer());
        w.lastBossAt = sl.getGameTime();
        w.setDirty();
        for (ServerPlayer sp : sl.players()) {
            if (sp.distanceToSqr(boss) > 70 * 70) continue; // contribution radius
            PlayerRpgData d = RpgManager.data(sp);
            if (!d.registered) continue;
            d.bossesDefeated++;
            RpgManager.grantXp(sp, xp);
            RpgManager.grantMoney(sp, gold);
            RpgManager.addRep(sp, "guild", guildRep);
            // Integer division rounds down, so a guildRep of 15 gives 7 city reputation.
            RpgManager.addRep(sp, "city", guildRep / 2);
            RpgManager.title(sp, "BOSS DEFEATED!", "%s has fallen", boss.getDisplayName().getString());
            RpgManager.refreshRank(sp);
            RpgManager.sync(sp);
        }
    }
    private BossRewards() {}
}
