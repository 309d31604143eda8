/*
 * Wires the game's server events into the RPG layer. Server start loads the city info and server
 * stop clears shared state. Login, respawn and dimension changes refresh attributes and sync them
 * to the client. A per-player tick regenerates mana, runs quests, random events, the hotel and
 * companions, and ends a downed player's timer. Combat handlers block actions while incapacitated,
 * roll critical hits, and cancel damage to downed players. The death handler either downs the
 * player or applies the money penalty, and it rewards kills of enemies. The downed state travels
 * between these handlers through `downedUntil` and the `force_death` flag on the player data.
 */
package com.beldatro.event;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.dialogue.DialogueManager;
import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.network.Net;
import com.beldatro.quest.QuestManager;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;
import com.beldatro.shop.EconomyManager;
import com.beldatro.shop.ShopManager;
import com.beldatro.util.Lang;
import com.beldatro.util.Scheduler;
import com.beldatro.world.AfterlifeRoom;
import com.beldatro.world.CityBuilder;
import com.beldatro.world.CityInfo;
import com.beldatro.world.Hotel;
import com.beldatro.world.RandomEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.ButtonBlock;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** Server-side lifecycle, combat, downed-state and death/respawn handling. */
@EventBusSubscriber(modid = "beldatro")
public final class ServerEvents {

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent e) {
        // Registering these managers as reload listeners means they re-read their data on every
        // data-pack reload, not only at startup.
        e.addListener(QuestManager.INSTANCE);
        e.addListener(DialogueManager.INSTANCE);
        e.addListener(ShopManager.INSTANCE);
        e.addListener(EconomyManager.INSTANCE);
    }

    @SubscribeEvent
    public static void started(ServerStartedEvent e) {
        // `CityInfo` caches the saved city so code without server access can read it; `stopped`
        // resets it to null.
        WorldRpgData w = WorldRpgData.get(e.getServer());
        CityInfo.set(w.city);
    }

    @SubscribeEvent
    public static void stopped(ServerStoppedEvent e) {
        // Clears state kept by static managers, so a later server start in the same process begins
        // empty.
        CityInfo.set(null);
        Scheduler.clear();
        CompanionManager.clearAll();
        RandomEvents.clear();
        DialogueManager.clearSessions();
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post e) {
        // Advances the Scheduler once per server tick; the delayed intro steps queued in `login`
        // only run because of this call.
        Scheduler.tick();
    }

    // ----- login / lifecycle -----

    @SubscribeEvent
    public static void login(PlayerEvent.PlayerLoggedInEvent e) {
        // Everything below mutates server-side player data, so any other entity type is ignored.
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        PlayerRpgData d = RpgManager.data(p);
        RpgManager.refreshAttributes(p);
        RpgManager.sync(p);
        // First ever join -> drop the new player in the Afterlife room and start the intro.
        if (!d.introDone && Config.AUTO_INTRO.get()) {
            AfterlifeRoom.enter(p);
            // The callback checks again after the delay because the player may have logged out or
            // finished the intro in the meantime.
            Scheduler.later(50, () -> {
                if (!p.hasDisconnected() && !RpgManager.data(p).introDone) {
                    Net.openScreen(p, "intro", AfterlifeRoom.introTag(p.server));
                }
            });
        } else if (d.flags.contains("intro_cutscene")) {
            // Finish the intro cutscene after a short delay.
            Scheduler.later(40, () -> AfterlifeRoom.finish(p));
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        CompanionManager.onLogout(p);
        // Drops per-UUID caches so a player who has left does not keep language, dialogue or shop
        // state.
        Lang.forget(p.getUUID());
        DialogueManager.forget(p.getUUID());
        ShopManager.close(p);
    }

    @SubscribeEvent
    public static void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        PlayerRpgData d = RpgManager.data(p);
        RpgManager.refreshAttributes(p);
        // The player is only sent to the plaza if they are registered, have no bed or anchor
        // respawn point, and the city has been built; otherwise vanilla respawn placement stands.
        if (d.registered && p.getRespawnPosition() == null
                && WorldRpgData.get(p.server).cityBuilt) {
            CityBuilder.teleportToPlaza(p);
            RpgManager.msg(p, "You woke up in Axel's square. (Eris helped, again.)");
        }
        RpgManager.sync(p);
    }

    @SubscribeEvent
    public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            RpgManager.refreshAttributes(p);
            RpgManager.sync(p);
        }
    }

    // ----- per-tick work -----

    @SubscribeEvent
    public static void playerTick(PlayerTickEvent.Post e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // The work below is spread across different tick multiples: every 20 ticks (one second at
        // 20 TPS), every 40 ticks and every 100 ticks.
        PlayerRpgData d = RpgManager.data(p);

        // Slow-rate work (every second).
        if (p.tickCount % 20 == 0) {
            double max = RpgStats.maxMana(p, d);
            // Regeneration is capped at the current maximum, so a full mana pool stays full and
            // never overshoots.
            d.mana = Math.min(max, d.mana + RpgStats.manaRegen(p, d));
            QuestManager.tickPlayer(p, d);
            RandomEvents.tick(p, d);
        }

        // Downed timer -> final death when it runs out.
        if (d.downedUntil > 0 && p.tickCount % 20 == 0
                && p.level().getGameTime() > d.downedUntil) {
            // The flag tells `death` to skip downing and make this a real death. The check runs on
            // 20-tick boundaries, so the kill can land up to a second after `downedUntil`. For
            // example, a player downed at game time 1000 gets `downedUntil` 2200 and dies at the
            // first second boundary after 2200.
            d.flags.add("force_death");
            p.kill();
        }

        // Hotel: check out anyone still inside during the day who isn't sleeping.
        if (p.tickCount % 40 == 0 && p.level().isDay() && !p.isSleeping()) {
            // Players who are sleeping at night are not checked out; at daytime anyone still
            // inside the hotel is removed.
            if (Hotel.isInside(p)) Hotel.checkout(p);
        }

        // Companion support tick every 2 seconds.
        if (p.tickCount % 40 == 0) {
            CompanionManager.tick(p, d);
        }

        // Periodic attribute refresh and sync.
        if (p.tickCount % 100 == 0) {
            // Refreshing and syncing every 100 ticks picks up stat changes that no event reported.
            RpgManager.refreshAttributes(p);
            RpgManager.sync(p);
        }
    }

    // ----- combat -----

    /** An incapacitated player can't attack. */
    @SubscribeEvent
    public static void attack(AttackEntityEvent e) {
        if (e.getEntity() instanceof ServerPlayer p
                && p.level().getGameTime() < RpgManager.data(p).incapacitatedUntil) {
            // Cancelling the event stops the swing from dealing damage while game time is before
            // `incapacitatedUntil`.
            e.setCanceled(true);
        }
    }

    /** Pressing a hotel button checks the player out. */
    @SubscribeEvent
    public static void rightClickBlock(PlayerInteractEvent.RightClickBlock e) {
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        var state = e.getLevel().getBlockState(e.getPos());
        if (state.getBlock() instanceof ButtonBlock
                && Hotel.isHotelBlock(p, e.getPos())) {
            // Cancelling the event stops the button's normal press, so the only effect is the
            // checkout.
            e.setCanceled(true);
            Hotel.checkout(p);
        }
    }

    @SubscribeEvent
    public static void rightClick(PlayerInteractEvent.RightClickItem e) {
        if (e.getEntity() instanceof ServerPlayer p
                && p.level().getGameTime() < RpgManager.data(p).incapacitatedUntil) {
            // Uses the same incapacitation window as `attack`, blocking item use such as eating or
            // drawing a bow.
            e.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void damage(LivingIncomingDamageEvent e) {
        // Downed players take no further damage.
        if (e.getEntity() instanceof ServerPlayer dp) {
            PlayerRpgData dd = RpgManager.data(dp);
            // Damage tagged as bypassing invulnerability still goes through, so a downed player
            // can still be finished off.
            if (dd.downedUntil > 0 && !e.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                e.setCanceled(true);
                return;
            }
        }
        // Critical hits on melee swings.
        if (e.getSource().getEntity() instanceof ServerPlayer p
                && e.getSource().getDirectEntity() == p
                && !e.getSource().is(DamageTypes.INDIRECT_MAGIC)
                && !(e.getEntity() instanceof TownNpcEntity)) {
            // A swing counts as melee only when the player is also the direct entity; an arrow is
            // its own direct entity and never crits here. Town NPCs are excluded.
            PlayerRpgData d = RpgManager.data(p);
            double crit = RpgStats.critChance(p, d);
            if (p.getRandom().nextDouble() < crit) {
                // A crit multiplies damage by 1.6, so a 10-damage hit becomes 16.
                e.setAmount(e.getAmount() * 1.6f);
                RpgManager.bar(p, "CRITICAL!");
            }
        }
    }

    @SubscribeEvent
    public static void death(LivingDeathEvent e) {
        LivingEntity dead = e.getEntity();
        if (dead.level().isClientSide) return;

        // --- a player died ---
        if (dead instanceof ServerPlayer p) {
            PlayerRpgData d = RpgManager.data(p);
            long gt = p.level().getGameTime();
            // `remove` returns whether the flag was present and clears it at the same time, so the
            // forced death applies only once.
            boolean forced = d.flags.remove("force_death");

            // A player is downed only if the death is not forced, the intro is done, they are not
            // already downed and a companion can rescue them. A second lethal hit while downed
            // therefore falls through to a real death.
            if (!forced && d.introDone && d.downedUntil == 0 && CompanionManager.canRescue(p)) {
                // Down instead of die.
                e.setCanceled(true);
                // 20 ticks times 60 gives 1200 ticks, so a player downed at game time 5000 is
                // killed by `playerTick` after 6200.
                d.downedUntil = gt + 20L * 60; // 60 seconds to revive
                p.setHealth(1);
                p.removeAllEffects();
                // The slowness lasts 1300 ticks, five seconds longer than the downed window, at
                // amplifier 6 (level VII).
                p.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20 * 65, 6));
                p.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0));
                RpgManager.title(p, "YOU FELL!", "Your companions will come to revive you (60s)");
                RpgManager.sync(p);
                return;
            }
            // Resetting the field ends the downed state, so the next fatal blow can down the
            // player again.
            d.downedUntil = 0;
            d.deaths++;
            // Punishment: lose a share of carried money.
            long loss = d.money * Config.DEATH_MONEY_LOSS_PERCENT.get() / 100;
            if (loss > 0) {
                d.money -= loss;
                RpgManager.msg(p, "You lost %d Eris when you died...", loss);
            }
            return;
        }

        // --- a player (or their companion) killed a monster: XP + Eris ---
        Entity src = e.getSource().getEntity();
        ServerPlayer killer = null;
        if (src instanceof ServerPlayer sp) killer = sp;
        else if (src instanceof CompanionEntity ce) killer = ce.owner();
        if (killer == null || !(dead instanceof Enemy)) return;
        PlayerRpgData d = RpgManager.data(killer);
        if (!d.registered) return;
        d.monstersKilled++;
        double hp = dead.getMaxHealth();
        // Both rewards scale with the victim's maximum health and have floors. At 20 HP the player
        // gets round(18) = 18 XP and round(16) = 16 Eris; at 2 HP the floors give 3 XP and 2 Eris.
        long xp = Math.max(3, Math.round(hp * 0.9));
        long money = Math.max(2, Math.round(hp * 0.8));
        RpgManager.grantXp(killer, xp);
        RpgManager.grantMoney(killer, money);
        RpgManager.bar(killer, "+%d XP  +%d Eris", xp, money);
        QuestManager.onKill(killer, dead.getType());
        CompanionManager.react(killer, "kill");
    }

    private ServerEvents() {}
}
