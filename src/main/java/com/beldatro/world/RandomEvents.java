/*
 * Runs random field events for each player and settles the fights they start. Every call to tick
 * first settles that player's encounters, then, once events are enabled, the player is registered,
 * in the Overworld, at or below Y 200, awake and not downed, it waits for the player's event time.
 * It skips the turn while the player has an encounter open, otherwise sets the next time and calls
 * start, which rolls the event type. Ambushes, treasures and invasions add an Encounter to the
 * shared ACTIVE list, and later ticks pay its rewards or expire it. Merchants, wounded
 * adventurers, bosses and Aqua incidents are not tracked.
 */
package com.beldatro.world;

import com.beldatro.Config;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.CompanionEntity;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

/**
 * Random field events for adventuring players: monster ambushes, hidden treasures, wounded
 * adventurers, wandering merchants, boss sightings, city invasions, and Aqua incidents.
 * Encounters are tracked so defeating the monsters yields bonus rewards.
 */
public final class RandomEvents {

	/**
	 * One player's pending fight: the UUIDs of the mobs to beat, an absolute game-time deadline,
	 * and the rewards paid once every mob is gone. A mob the level no longer returns by UUID
	 * counts as defeated, just like a dead one.
	 */
	private static final class Encounter {
		final UUID player;
		/** Where the mobs were spawned, so they are looked up there even if the player leaves. */
		final ServerLevel level;
		/**
		 * Filled only by spawns that succeed. If every spawn fails, the set stays empty and the
		 * next check pays the win at once.
		 */
		final Set<UUID> mobs = new HashSet<>();
		final long deadline;
		final String winMsg;
		final int xp;
		final int money;
		/**
		 * A value above zero marks a town defence. It grants city reputation on a win and costs 4
		 * reputation on timeout.
		 */
		final int repCity;

		Encounter(UUID player, ServerLevel level, long deadline, String winMsg, int xp, int money, int repCity) {
			this.player = player;
			this.level = level;
			this.deadline = deadline;
			this.winMsg = winMsg;
			this.xp = xp;
			this.money = money;
			this.repCity = repCity;
		}
	}

	/**
	 * Shared by all players and levels, and held only in memory, so open encounters do not survive
	 * a restart.
	 */
	private static final List<Encounter> ACTIVE = new ArrayList<>();

	/**
	 * The pool grows with level: 4 types below 5, 7 from 5, 9 from 10 and 11 from 18. Each type is
	 * equally likely, so at level 7 each has a 1 in 7 chance.
	 */
	private static EntityType<? extends Mob> pickMonster(int level, RandomSource r) {
		List<Supplier<? extends EntityType<? extends Mob>>> pool = new ArrayList<>();
		pool.add(ModEntities.GOBLIN);
		pool.add(ModEntities.KOBOLD);
		pool.add(ModEntities.GIANT_TOAD);
		pool.add(ModEntities.FLYING_CABBAGE);
		if (level >= 5) {
			pool.add(ModEntities.SKELETON_WARRIOR);
			pool.add(ModEntities.GIANT_SPIDER);
			pool.add(ModEntities.DIRE_WOLF);
		}
		if (level >= 10) {
			pool.add(ModEntities.ORC);
			pool.add(ModEntities.LIZARDMAN);
		}
		if (level >= 18) {
			pool.add(ModEntities.GOLEM);
			pool.add(ModEntities.DEMON);
		}
		return pool.get(r.nextInt(pool.size())).get();
	}

	public static void tick(ServerPlayer p, PlayerRpgData d) {
		long gt = p.level().getGameTime();
		// Runs before any gate, so encounters still pay out or expire while events are off, the
		// player is in another dimension, or the player is downed.
		checkEncounters(p, gt);
		if (!Config.EVENTS_ENABLED.get() || !d.registered || p.level().dimension() != Level.OVERWORLD)
			return;
		if (p.getY() > 200 || p.isSleeping() || d.downedUntil > 0)
			return;
		// Zero means not yet scheduled. The first eligible tick only sets a 2400-tick grace
		// period.
		if (d.nextEventAt == 0) {
			d.nextEventAt = gt + 2400;
			return;
		}
		if (gt < d.nextEventAt)
			return;
		// At most one tracked encounter per player, so a new event waits until the current one
		// ends.
		for (Encounter e : ACTIVE)
			if (e.player.equals(p.getUUID()))
				return;
		// The delay is 4 to 9 minutes of 1200 ticks each, divided by the frequency multiplier. For
		// example, 6.0 minutes at multiplier 2.0 gives 3600 ticks. It is set before start, so an
		// event that spawns nothing is not retried early.
		double mins = 4.0 + p.getRandom().nextDouble() * 5.0;
		d.nextEventAt = gt + (long) (mins * 1200 / Config.EVENT_FREQ_MULT.get());
		start(p, d, (ServerLevel) p.level());
	}

	public static void start(ServerPlayer p, PlayerRpgData d, ServerLevel level) {
		WorldRpgData w = WorldRpgData.get(p.server);
		boolean inCity = RpgManager.nearCity(p, 52);
		boolean hasAqua = d.companion("aqua") != null;
		int roll = p.getRandom().nextInt(100);
		// Within 52 blocks of the city: roll 0–39 starts an invasion from level 3, rolls below 70
		// (or below 40 under level 3) start an Aqua incident when Aqua is a companion, and
		// anything else brings a merchant.
		if (inCity) {
			if (roll < 40 && d.level >= 3)
				invasion(p, d, level, w);
			else if (roll < 70 && hasAqua)
				aquaIncident(p, d);
			else
				merchant(p, level);
			return;
		}
		// A boss needs level 10 or higher, more than 36000 ticks since the last boss in this
		// world, and no boss_active flag. Otherwise rolls 88–99, and 78–87 without Aqua, fall back
		// to an ambush.
		boolean bossOk = d.level >= 10 && level.getGameTime() - w.lastBossAt > 36000 && !d.flags.contains("boss_active");
		if (roll < 30)
			ambush(p, d, level);
		else if (roll < 45)
			merchant(p, level);
		else if (roll < 60)
			wounded(p, level);
		else if (roll < 78)
			treasure(p, d, level);
		else if (roll < 88 && hasAqua)
			aquaIncident(p, d);
		else if (bossOk)
			boss(p, d, level, w);
		else
			ambush(p, d, level);
	}

	private static void ambush(ServerPlayer p, PlayerRpgData d, ServerLevel level) {
		// The base count is 3 to 5, scaled and rounded, with at least 1. For example, base 4 at
		// multiplier 1.5 gives 6, and base 3 at 0.1 rounds to 0 and becomes 1. At level 10 the win
		// pays 120 XP and 180 money.
		int n = Math.max(1, (int) Math.round((3 + p.getRandom().nextInt(3)) * Config.EVENT_SPAWN_MULT.get()));
		Encounter e = new Encounter(p.getUUID(), level, level.getGameTime() + 4800, "You survived the ambush!", 60 + d.level * 6, 80 + d.level * 8, 0);
		for (int i = 0; i < n; i++) {
			BlockPos pos = Spawn.around(level, p.getX(), p.getZ(), 14, 20, p.getRandom());
			Mob m = Spawn.spawn(level, pickMonster(d.level, p.getRandom()), pos.getX() + .5, pos.getY(), pos.getZ() + .5);
			if (m != null) {
				m.setTarget(p);
				e.mobs.add(m.getUUID());
			}
		}
		ACTIVE.add(e);
		RpgManager.title(p, "AMBUSH!", "Monsters are closing in!");
	}

	private static void merchant(ServerPlayer p, ServerLevel level) {
		BlockPos pos = Spawn.around(level, p.getX(), p.getZ(), 6, 10, p.getRandom());
		TownNpcEntity n = ModEntities.TOWN_NPC.get().create(level);
		if (n == null)
			return;
		String[] skins = {"homem", "homem_2", "homem_3", "mulher", "mulher_2", "mulher_4"};
		n.setup("wandering_merchant", "Wandering Merchant", skins[p.getRandom().nextInt(skins.length)], 1.0f, "shop", "shopkeeper", "wandering", pos);
		n.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5, 0, 0);
		// Persistence stops natural despawning, so the departure time saved with the NPC, 12000
		// ticks on, is what removes it, even after an unload or a restart.
		n.setPersistenceRequired();
		n.leaveAt(level.getGameTime() + 12000);
		level.addFreshEntity(n);
		RpgManager.msg(p, "A wandering merchant has set up nearby! (%d, %d, %d)", pos.getX(), pos.getY(), pos.getZ());
	}

	/**
	 * Like the merchant, it places a persistent NPC for 12000 ticks without an encounter, so
	 * nothing is paid through this class.
	 */
	private static void wounded(ServerPlayer p, ServerLevel level) {
		BlockPos pos = Spawn.around(level, p.getX(), p.getZ(), 10, 18, p.getRandom());
		TownNpcEntity n = ModEntities.TOWN_NPC.get().create(level);
		if (n == null)
			return;
		n.setup("wounded_adventurer", "Wounded Adventurer", "homem_5", 1.0f, "static", "wounded", "", pos);
		n.moveTo(pos.getX() + .5, pos.getY(), pos.getZ() + .5, 0, 0);
		n.setPersistenceRequired();
		n.leaveAt(level.getGameTime() + 12000);
		level.addFreshEntity(n);
		RpgManager.msg(p, "You hear someone calling for help! (%d, %d, %d)", pos.getX(), pos.getY(), pos.getZ());
	}

	private static void treasure(ServerPlayer p, PlayerRpgData d, ServerLevel level) {
		BlockPos pos = Spawn.around(level, p.getX(), p.getZ(), 25, 40, p.getRandom());
		// A 1 in 4 chance. The mimic is the whole guard and no chest is placed.
		boolean mimic = p.getRandom().nextInt(4) == 0;
		Encounter e = new Encounter(p.getUUID(), level, level.getGameTime() + 9600, "The treasure is yours!", 40 + d.level * 4, 0, 0);
		if (mimic) {
			Mob m = Spawn.spawn(level, ModEntities.MIMIC.get(), pos.getX() + .5, pos.getY(), pos.getZ() + .5);
			if (m != null) {
				// Without persistence, a natural despawn would make the UUID lookup fail and count
				// as a win.
				m.setPersistenceRequired();
				e.mobs.add(m.getUUID());
			}
		} else {
			// Neighbours are updated and the change is sent to clients.
			level.setBlock(pos, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
			BlockEntity be = level.getBlockEntity(pos);
			if (be instanceof ChestBlockEntity chest) {
				ItemStack[] loot = {new ItemStack(ModItems.HEALTH_POTION.get(), 2 + p.getRandom().nextInt(3)),
						new ItemStack(ModItems.MANA_POTION.get(), 1 + p.getRandom().nextInt(3)),
						new ItemStack(ModItems.MAGIC_CRYSTAL.get(), 1 + p.getRandom().nextInt(2)),
						new ItemStack(Items.IRON_INGOT, 4 + p.getRandom().nextInt(8)),
						new ItemStack(Items.GOLD_NUGGET, 6 + p.getRandom().nextInt(10)),
						new ItemStack(ModItems.RETURN_SCROLL.get())};
				// The six stacks go into slots 3, 5, 7, 9, 11 and 13, and a 1 in 3 roll adds a
				// ring in slot 0.
				for (int i = 0; i < loot.length; i++)
					chest.setItem(3 + i * 2, loot[i]);
				if (p.getRandom().nextInt(3) == 0)
					chest.setItem(0, new ItemStack(p.getRandom().nextBoolean() ? ModItems.LUCKY_RING.get() : ModItems.SWIFT_RING.get()));
			}
			// i = 0 places a guard 3.5 blocks east of the chest's block edge and i = 1 places one
			// 3.5 west, both at the chest's height.
			for (int i = 0; i < 2; i++) {
				Mob m = Spawn.spawn(level, pickMonster(d.level, p.getRandom()), pos.getX() + 3.5 - i * 7, pos.getY(), pos.getZ() + .5);
				if (m != null)
					e.mobs.add(m.getUUID());
			}
		}
		ACTIVE.add(e);
		RpgManager.msg(p, "A treasure was spotted at %d, %d, %d - but it is guarded!", pos.getX(), pos.getY(), pos.getZ());
	}

	private static void boss(ServerPlayer p, PlayerRpgData d, ServerLevel level, WorldRpgData w) {
		BlockPos pos = Spawn.around(level, p.getX(), p.getZ(), 28, 40, p.getRandom());
		// Below level 15 the Toad Queen is forced. From 15 up, each boss has an even chance.
		boolean queen = p.getRandom().nextBoolean() || d.level < 15;
		Mob m = queen
				? Spawn.spawn(level, ModEntities.TOAD_QUEEN.get(), pos.getX() + .5, pos.getY(), pos.getZ() + .5)
				: Spawn.spawn(level, ModEntities.DEMON_GENERAL.get(), pos.getX() + .5, pos.getY(), pos.getZ() + .5);
		if (m == null)
			return;
		m.setPersistenceRequired();
		m.setTarget(p);
		// Set only after a successful spawn, and marked dirty so the 36000-tick gap is saved with
		// the world.
		w.lastBossAt = level.getGameTime();
		w.setDirty();
		for (ServerPlayer o : level.players())
			RpgManager.title(o, "A BOSS APPEARED!", "%s is rampaging near %d, %d", m.getDisplayName().getString(), pos.getX(), pos.getZ());
	}

	private static void aquaIncident(ServerPlayer p, PlayerRpgData d) {
		CompanionEntity aqua = CompanionManager.entityOf(p, "aqua");
		// The event time has already advanced, so this cycle passes with no event.
		if (aqua == null || aqua.isDowned())
			return;
		aqua.incident(p.getRandom().nextInt(2));
	}

	private static void invasion(ServerPlayer p, PlayerRpgData d, ServerLevel level, WorldRpgData w) {
		if (w.city == null)
			return;
		// The base count is 6 to 9, scaled, with at least 2. Mobs gather 2–10 blocks around a
		// point 62 blocks south of the city, and the pick uses at least level 6, so the tier-5
		// monsters are always possible. For example, base 8 at multiplier 1.0 spawns 8.
		int n = Math.max(2, (int) Math.round((6 + p.getRandom().nextInt(4)) * Config.EVENT_SPAWN_MULT.get()));
		Encounter e = new Encounter(p.getUUID(), level, level.getGameTime() + 7200, "You defended the town! The people cheer!", 120 + d.level * 8, 200, 6);
		for (int i = 0; i < n; i++) {
			BlockPos pos = Spawn.around(level, w.city.getX(), w.city.getZ() + 62, 2, 10, p.getRandom());
			Mob m = Spawn.spawn(level, pickMonster(Math.max(d.level, 6), p.getRandom()), pos.getX() + .5, pos.getY(), pos.getZ() + .5);
			if (m != null) {
				m.setPersistenceRequired();
				m.setTarget(p);
				e.mobs.add(m.getUUID());
			}
		}
		ACTIVE.add(e);
		for (ServerPlayer o : level.players())
			RpgManager.title(o, "TOWN UNDER ATTACK!", "Monsters are attacking the south gate!");
	}

	/**
	 * Only the calling player's encounters are checked. Mobs are looked up in the level stored
	 * with the encounter, not the player's current level.
	 */
	private static void checkEncounters(ServerPlayer p, long gt) {
		Iterator<Encounter> it = ACTIVE.iterator();
		while (it.hasNext()) {
			Encounter e = it.next();
			if (!e.player.equals(p.getUUID()))
				continue;
			ServerLevel level = e.level;
			e.mobs.removeIf(id -> {
				Entity mob = level.getEntity(id);
				return mob == null || !mob.isAlive();
			});
			// The win is checked before the deadline, so clearing the last mob on a late tick
			// still pays.
			if (e.mobs.isEmpty()) {
				it.remove();
				RpgManager.msg(p, e.winMsg);
				RpgManager.grantXp(p, e.xp);
				if (e.money > 0)
					RpgManager.grantMoney(p, e.money);
				if (e.repCity > 0)
					RpgManager.addRep(p, "city", e.repCity);
				RpgManager.sync(p);
			} else if (gt > e.deadline) {
				it.remove();
				for (UUID id : e.mobs) {
					Entity m = level.getEntity(id);
					// Leftover mobs are discarded, except those that are both Enemy and
					// custom-named.
					if (m != null && !(m instanceof Enemy && m.hasCustomName()))
						m.discard();
				}
				if (e.repCity > 0) {
					RpgManager.msg(p, "The attack went on too long... the town suffered.");
					RpgManager.addRep(p, "city", -4);
				}
			}
		}
	}

	/**
	 * Drops every encounter without rewards and leaves their mobs in the world.
	 */
	public static void clear() {
		ACTIVE.clear();
	}

	private RandomEvents() {
	}
}
