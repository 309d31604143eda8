/*
 * Tests skills through the hub's SKILLS tab, network messages sent by Game.send, hotkeys and
 * direct SkillExecutor.cast calls. Skills are learned with skill points, upgraded up to a maximum
 * level and bound to slots, where slot 0 casts with key Z and slot 1 with key X. Casting is
 * checked to spend mana and start cooldowns only when it takes effect, with refusals for low mana,
 * incapacitation, a wrong class or no target. Damage and healing checks rebuild expected values
 * from RpgStats spell and physical power, and the Explosion perk is followed from its chant to its
 * blast.
 */
package com.beldatro.skill;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Config;
import com.beldatro.Game;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.registry.ModEntities;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.RpgStats;
import com.beldatro.rpg.Stat;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

class SkillsTest {

    @Test
    void skillsAreLearnedUpgradedAndBoundFromTheSkillsTab() {
        Host h = Game.caster("luck", null);
        PlayerRpgData d = RpgManager.data(h.player);
        // The fireball learn message is refused for this caster, while the tab's Learn button
        // below teaches create_water and auto-binds it to slot 0, spending the single point.
        Game.send("skill_learn", "id", "fireball", null, 0);
        assertFalse(d.skills.contains("fireball"));

        h.command("/beldatro hub");
        h.click("SKILLS");
        h.click("Learn (1 SP)");
        assertTrue(d.skills.contains("create_water"));
        assertEquals("create_water", d.slots[0]);
        assertEquals(0, d.skillPoints);
        assertEquals("Skill learned: Create Water", Game.lastChat());

        Game.send("skill_upgrade", "id", "create_water", null, 0);
        assertEquals("You need 2 skill points.", Game.lastChat());
        // This much experience yields the two points the upgrade to level 2 needs.
        h.command("/beldatro xp 252");
        Game.send("skill_upgrade", "id", "create_water", null, 0);
        assertEquals(2, d.skillLevel("create_water"));
        // Level 5 is forced directly so the next upgrade hits the max-level refusal.
        d.skillLevels.put("create_water", 5);
        Game.send("skill_upgrade", "id", "create_water", null, 0);
        assertEquals("Create Water is already at max level.", Game.lastChat());

        // Binding to slot 2 empties slot 0, so a skill holds only one slot at a time.
        Game.send("skill_bind", "id", "create_water", "slot", 2);
        assertEquals("create_water", d.slots[2]);
        assertEquals("", d.slots[0]);
    }

    @Test
    void theOpenSkillsTabRebuildsSoTheKeyButtonMovesOnEachClick() {
        Host h = Game.caster("luck", null);
        PlayerRpgData d = RpgManager.data(h.player);
        Game.send("skill_learn", "id", "create_water", null, 0);
        // Binding the empty id to slot 0 clears that slot, so the learned skill is unbound before
        // the tab opens.
        Game.send("skill_bind", "id", "", "slot", 0);
        h.command("/beldatro hub");
        h.click("SKILLS");
        // The tab is rebuilt after each click, so the button label moves from Assign key to Key Z
        // and then Key X while the skill goes to slot 0 and then slot 1.
        assertTrue(h.click("Assign key"));
        assertEquals("create_water", d.slots[0]);
        assertTrue(h.click("Key Z"));
        assertEquals("create_water", d.slots[1]);
        assertTrue(h.screenText().contains("[Key X]"));
    }

    @Test
    void aCastSpendsManaAndCooldownOnlyWhenItTakesEffect() {
        Host h = Game.caster("luck", "mage");
        PlayerRpgData d = RpgManager.data(h.player);
        // One point lets fireball be learned, and it lands in slot 0, which key Z casts.
        d.skillPoints = 1;
        Game.send("skill_learn", "id", "fireball", null, 0);
        Mob goblin = Game.foe(h, ModEntities.GOBLIN.get(), 5);
        d.mana = 60;
        h.key('Z');
        // A cast costs 10 mana (60 to 50), and damage is 5 plus 4 times spell power, taken from
        // the goblin's 14 health.
        assertEquals(50, d.mana, 1e-9);
        assertEquals(14 - (5 + 4 * RpgStats.spellPower(h.player, d)), goblin.getHealth(), 1e-4);
        assertTrue(goblin.isOnFire());
        h.key('Z');
        // A second press within the cooldown only reports the seconds left.
        assertEquals("Fireball is recharging: 5s", h.mc.actionBar);
        // 100 ticks is 5 seconds at 20 ticks per second, enough for the cooldown to end.
        h.tick(100);
        d.mana = 5;
        h.key('Z');
        // Mana, incapacitation and class are each checked in turn, with the earlier blocker
        // removed before the next.
        assertEquals("Not enough mana (10)", h.mc.actionBar);
        d.mana = 60;
        d.incapacitatedUntil = h.server.overworld().getGameTime() + 100;
        h.key('Z');
        assertEquals("You are incapacitated!", h.mc.actionBar);
        d.incapacitatedUntil = 0;
        d.classId = "warrior";
        h.key('Z');
        assertEquals("Your current class cannot use Fireball.", h.mc.actionBar);

        d.skills.add("power_strike");
        d.slots[1] = "power_strike";
        // With yaw 0 and no foe in front, power strike finds no target, and afterwards mana stays
        // at 60 and no cooldown is recorded.
        h.player.setYRot(0);
        h.key('X');
        assertEquals("No target in range.", h.mc.actionBar);
        assertEquals(60, d.mana, 1e-9);
        assertFalse(d.cooldowns.containsKey("power_strike"));
    }

    @Test
    void eachSkillDoesItsPartAndPassivesAddTheirStats() {
        Host h = Game.caster("luck", "mage");
        PlayerRpgData d = RpgManager.data(h.player);
        d.mana = 1000;
        // Skills are added directly and cast through SkillExecutor, so key binding is skipped.
        d.skills.addAll(java.util.List.of("ice_lance", "barrier", "dash", "heal", "stealth", "power_strike", "create_water", "toughness"));
        Mob a = Game.foe(h, ModEntities.ORC.get(), 6);
        SkillExecutor.cast(h.player, "ice_lance");
        assertTrue(a.hasEffect(MobEffects.MOVEMENT_SLOWDOWN));
        // Ice lance slows the orc and deals 5 plus 3 times spell power from its 40 health.
        assertEquals(40 - (5 + 3 * RpgStats.spellPower(h.player, d)), a.getHealth(), 1e-4);
        a.igniteForSeconds(5);
        SkillExecutor.cast(h.player, "create_water");
        assertFalse(a.isOnFire());
        SkillExecutor.cast(h.player, "barrier");
        assertTrue(h.player.hasEffect(MobEffects.ABSORPTION));

        d.classId = "priest";
        h.player.setHealth(5);
        SkillExecutor.cast(h.player, "heal");
        // Heal restores 6 plus 3 times spell power, starting from 5 health.
        assertEquals(5 + 6 + 3 * RpgStats.spellPower(h.player, d), h.player.getHealth(), 1e-4);
        d.classId = "thief";
        SkillExecutor.cast(h.player, "stealth");
        assertTrue(h.player.hasEffect(MobEffects.INVISIBILITY));
        d.classId = "warrior";
        // The orc is placed 3 blocks toward negative z and looked at so power strike has a target.
        a.moveTo(0, 64, -3, 0, 0);
        h.look(a.getId());
        float before = a.getHealth();
        // Clearing the hurt immunity window keeps the earlier ice lance hit from blocking this
        // blow.
        a.invulnerableTime = 0;
        SkillExecutor.cast(h.player, "power_strike");
        assertTrue(before - a.getHealth() >= 6 + 4 * RpgStats.physPower(h.player, d) - 1e-4);
        // With the same skills held, effective VIT is 8 as a warrior and 5 as a mage.
        assertEquals(8, RpgStats.eff(h.player, d, Stat.VIT));
        double z = h.player.getZ();
        SkillExecutor.cast(h.player, "dash");
        h.tick();
        // After one tick the dash has carried the player more than 1.5 blocks toward negative z.
        assertTrue(h.player.getZ() < z - 1.5);
        d.classId = "mage";
        assertEquals(5, RpgStats.eff(h.player, d, Stat.VIT));
    }

    @Test
    void purificationHurtsTheUndeadOfTheShippedTagAndSparesTheRest() {
        Host h = Game.caster("luck", "priest");
        PlayerRpgData d = RpgManager.data(h.player);
        d.mana = 100;
        d.skills.add("purification");
        // The skeleton warrior must be hurt and the orc left at full health.
        Mob skeleton = Game.foe(h, ModEntities.SKELETON_WARRIOR.get(), 4);
        Mob orc = Game.foe(h, ModEntities.ORC.get(), 5);
        SkillExecutor.cast(h.player, "purification");
        assertTrue(skeleton.getHealth() < skeleton.getMaxHealth());
        assertEquals(orc.getMaxHealth(), orc.getHealth());
    }

    @Test
    void explosionChantsThenBlastsWithAllTheManaAndLeavesTheCasterHelpless() {
        Host h = Game.caster("explosion", null);
        PlayerRpgData d = RpgManager.data(h.player);
        // A stone brick block is placed beyond the orc at distance 10, to check that the blast
        // leaves blocks standing while the config turns block breaking off.
        h.server.overworld().setBlock(new BlockPos(0, 64, -12), Blocks.STONE_BRICKS.defaultBlockState(), 3);
        Mob orc = Game.foe(h, ModEntities.ORC.get(), 10);
        d.mana = 40;
        h.key('Z');
        // Below the 45 mana minimum the cast is refused and mana is kept.
        assertEquals("Not enough mana (minimum 45).", h.mc.actionBar);
        assertEquals(40, d.mana, 1e-9);

        d.mana = 60;
        h.key('Z');
        // The cast drains all mana at once, then chants over 31 ticks, and only 20 ticks later
        // does the blast kill the orc.
        assertEquals(0, d.mana, 1e-9);
        assertEquals("Darkness blacker than black...", Game.lastChat());
        h.tick(31);
        assertEquals("Awaken, power of collapse!", Game.lastChat());
        assertTrue(orc.isAlive());
        h.tick(20);
        assertEquals("EXPLOSION!!!", h.mc.title);
        assertFalse(orc.isAlive());
        assertFalse(Config.EXPLOSION_BREAKS_BLOCKS.get());
        assertTrue(h.server.overworld().getBlockState(new BlockPos(0, 64, -12)).is(Blocks.STONE_BRICKS));
        // After the blast the caster is incapacitated and cannot cast again.
        h.key('Z');
        assertEquals("You are incapacitated!", h.mc.actionBar);
    }
}
