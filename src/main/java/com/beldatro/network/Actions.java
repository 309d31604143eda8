/*
 * Maps string-named actions to server-side handlers, using the player's PlayerRpgData fetched once
 * per call. Many branches check the request against that data, change it, and then call
 * RpgManager.sync so the client sees the result. Unknown action names do nothing. Three helpers
 * handle the longer flows: choosing the starting perk, paying the guild registration fee, and
 * changing class. Each checks its preconditions in a fixed order and returns at the first one that
 * fails, usually with a message to the player.
 */
package com.beldatro.network;

import com.beldatro.Config;
import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.dialogue.DialogueManager;
import com.beldatro.item.CardItem;
import com.beldatro.quest.QuestManager;
import com.beldatro.rpg.Accessories;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.Perks;
import com.beldatro.rpg.RpgClass;
import com.beldatro.rpg.RpgClasses;
import com.beldatro.rpg.RpgManager;
import com.beldatro.rpg.Stat;
import com.beldatro.shop.ShopManager;
import com.beldatro.skill.Skill;
import com.beldatro.skill.SkillExecutor;
import com.beldatro.skill.Skills;
import com.beldatro.util.Lang;
import com.beldatro.world.AfterlifeRoom;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** All server-side actions requested by the client. */
public final class Actions {

    /**
     * d is loaded before the switch even for actions that never read it. The same instance is
     * passed to the perk and class helpers, so their changes land on the data that sync sends.
     */
    public static void handle(ServerPlayer p, String action, CompoundTag a) {
        PlayerRpgData d = RpgManager.data(p);
        switch (action) {
            case "request_sync" -> RpgManager.sync(p);
            case "set_lang" -> { Lang.set(p.getUUID(), a.getString("code")); RpgManager.sync(p); }
            case "open_hub" -> Net.openHub(p, a.getString("tab"));
            case "choose_perk" -> choosePerk(p, d, a.getString("id"));
            case "stat_add" -> {
                Stat s = Stat.byName(a.getString("stat"));
                // A point is spent only when the stat name resolves and at least one unspent point
                // remains. Attributes are refreshed before the sync so the raised stat already
                // applies.
                if (s != null && d.statPoints > 0) {
                    d.stats[s.ordinal()]++;
                    d.statPoints--;
                    RpgManager.refreshAttributes(p);
                    RpgManager.sync(p);
                }
            }
            case "skill_learn" -> {
                Skill s = Skills.get(a.getString("id"));
                // Eligibility is left to Skills.canLearn, and the spCost deduction happens here
                // only after that check passes.
                if (s != null && Skills.canLearn(d, s)) {
                    d.skillPoints -= s.spCost();
                    d.skills.add(s.id());
                    // An active skill is bound to the first empty slot of the four. A passive
                    // skill, or a bar with no free slot, leaves the slots unchanged.
                    if (s.type() != Skill.Type.PASSIVE) {
                        for (int i = 0; i < 4; i++) if (d.slots[i].isEmpty()) { d.slots[i] = s.id(); break; }
                    }
                    RpgManager.refreshAttributes(p);
                    RpgManager.msg(p, "Skill learned: %s", s.name());
                    RpgManager.sync(p);
                }
            }
            case "skill_upgrade" -> {
                Skill s = Skills.get(a.getString("id"));
                if (s != null && d.skills.contains(s.id()) && s.type() != Skill.Type.PASSIVE) {
                    int lv = d.skillLevel(s.id());
                    // The cost grows with the current level. For example, with spCost 2 a skill at
                    // level 1 costs 3 to upgrade, and at level 4 it costs 6. Level 5 is the cap,
                    // and that check runs before the points check.
                    int cost = s.spCost() + lv;
                    // These failures return from handle directly, so no sync is sent.
                    if (lv >= 5) { RpgManager.msg(p, "%s is already at max level.", s.name()); return; }
                    if (d.skillPoints < cost) { RpgManager.msg(p, "You need %d skill points.", cost); return; }
                    d.skillPoints -= cost;
                    d.skillLevels.put(s.id(), lv + 1);
                    RpgManager.msg(p, "%s upgraded to level %d (+25%% power, shorter cooldown).", s.name(), lv + 1);
                    RpgManager.sync(p);
                }
            }
            case "skill_bind" -> {
                String id = a.getString("id");
                int slot = a.getInt("slot");
                // Slots outside 0..3 are rejected before the four-entry slot array is indexed.
                if (slot < 0 || slot > 3) return;
                Skill s = Skills.get(id);
                // An empty id clears the slot. A learned, non-passive id is first removed from
                // every other slot so it is bound at most once, then placed. Sync runs even when
                // nothing changed.
                if (id.isEmpty()) d.slots[slot] = "";
                else if (s != null && d.skills.contains(id) && s.type() != Skill.Type.PASSIVE) {
                    for (int i = 0; i < 4; i++)
                        if (d.slots[i].equals(id)) d.slots[i] = "";
                    d.slots[slot] = id;
                }
                RpgManager.sync(p);
            }
            case "skill_cast" -> {
                int slot = a.getInt("slot");
                // A cast needs a slot index in range that holds a skill id; an empty slot does
                // nothing.
                if (slot >= 0 && slot < 4 && !d.slots[slot].isEmpty())
                    SkillExecutor.cast(p, d.slots[slot]);
            }
            case "quest_accept" -> QuestManager.accept(p, a.getString("id"), false);
            case "quest_abandon" -> QuestManager.abandon(p, a.getString("id"));
            case "quest_check" -> { QuestManager.verify(p); RpgManager.sync(p); }
            case "board_open" -> QuestManager.openBoard(p);
            case "comp_feed" -> CompanionManager.feed(p, a.getString("kind"));
            case "comp_teleport" -> {
                // Flips the noTeleport flag on the companion named by kind. A kind with no record
                // is ignored.
                CompanionRecord r = d.companion(a.getString("kind"));
                if (r != null) { r.noTeleport = !r.noTeleport; RpgManager.sync(p); }
            }
            case "register" -> register(p);
            case "class_set" -> setClass(p, d, a.getString("id"));
            case "dlg_choice" -> DialogueManager.choose(p, a.getInt("i"));
            case "dlg_close" -> DialogueManager.close(p);
            case "shop_buy" -> ShopManager.buy(p, a.getInt("idx"), a.getInt("qty"));
            case "shop_sell" -> ShopManager.sell(p, a.getInt("slot"), a.getBoolean("all"));
            case "shop_craft" -> ShopManager.craft(p, a.getInt("idx"));
            case "shop_service" -> ShopManager.service(p, a.getString("id"));
            case "shop_close" -> ShopManager.close(p);
            case "acc_equip" -> Accessories.equipHeld(p);
            case "acc_unequip" -> Accessories.unequip(p, a.getInt("slot"));
            // Flips the stay flag, always on the "aqua" companion record, whatever the arguments
            // contain.
            case "companion_stay" -> { CompanionRecord r = d.companion("aqua"); if (r != null) { r.stay = !r.stay; RpgManager.sync(p); } }
            default -> { }
        }
    }

    /**
     * Runs at most once per player: introDone gates entry and is set after the perk is applied.
     * The "aqua" perk is also unique per world. It is claimed through WorldRpgData.aquaTaken, and
     * the world data is marked dirty so the claim is saved.
     */
    private static void choosePerk(ServerPlayer p, PlayerRpgData d, String id) {
        if (d.introDone || !Perks.ALL.containsKey(id)) return;
        WorldRpgData wd = WorldRpgData.get(p.server);
        if (id.equals("aqua")) {
            if (wd.aquaTaken) {
                RpgManager.msg(p, "Aqua was already chosen by another adventurer!");
                return;
            }
            wd.aquaTaken = true;
            wd.setDirty();
        }
        Perks.apply(p, d, id);
        d.introDone = true;
        // Starting money comes from config and mana is set to 60, overwriting whatever the data
        // held. Attributes are refreshed and synced before the cutscene starts.
        d.money = Config.START_MONEY.get();
        d.mana = 60;
        RpgManager.refreshAttributes(p);
        RpgManager.sync(p);
        AfterlifeRoom.cutscene(p, id);
    }

    /** Pay the guild fee and get registered as an adventurer. */
    public static boolean register(ServerPlayer p) {
        // Checks run in this order: not yet registered, within 90 of the city according to
        // nearCity, and able to pay REG_FEE through spend. Only after all three pass are the flag,
        // one skill point, the card, guild reputation and the quest event granted. The return
        // value tells the caller whether registration happened.
        PlayerRpgData d = RpgManager.data(p);
        if (d.registered) { RpgManager.msg(p, "You are already a registered adventurer."); return false; }
        if (!RpgManager.nearCity(p, 90)) { RpgManager.msg(p, "Go to the Guild, in town."); return false; }
        int fee = Config.REG_FEE.get();
        if (!RpgManager.spend(p, fee)) {
            RpgManager.msg(p, "The registration fee is %d Eris. You do not have enough!", fee);
            return false;
        }
        d.registered = true;
        d.skillPoints++;
        Perks.give(p, CardItem.create(p));
        RpgManager.title(p, "ADVENTURER CARD", "Welcome to the Guild, %s!", p.getGameProfile().getName());
        RpgManager.msg(p, "Registration complete! Fee paid: %d Eris. Choose your class in the panel (K > GUILD).", fee);
        RpgManager.addRep(p, "guild", 1);
        QuestManager.onEvent(p, "register_guild", 1);
        RpgManager.sync(p);
        return true;
    }

    private static void setClass(ServerPlayer p, PlayerRpgData d, String id) {
        if (!d.registered) { RpgManager.msg(p, "Register at the Guild first."); return; }
        // Unknown ids, the current class and "adventurer" itself are ignored without a message, so
        // this action never switches a player back to the base class.
        if (!RpgClasses.exists(id) || id.equals(d.classId) || id.equals("adventurer")) return;
        if (!RpgManager.nearCity(p, 90)) { RpgManager.msg(p, "You can only change class at the Guild (in town)."); return; }
        RpgClass c = RpgClasses.get(id);
        long cost = c.cost();
        // For tier-1 classes the price replaces c.cost(): it is 0 for a player still in
        // "adventurer" and 2000 when moving between tier-1 classes.
        if (c.tier() == 1) {
            cost = d.classId.equals("adventurer") ? 0 : 2000;
        } else {
            // Higher tiers require the parent class to be the current class, then the minimum
            // level, then a rank whose ordinal is at least the required one.
            if (!d.classId.equals(c.parent())) {
                RpgManager.msg(p, "Requires being a %s.", RpgClasses.get(c.parent()).name());
                return;
            }
            if (d.level < c.minLevel()) { RpgManager.msg(p, "Requires level %d.", c.minLevel()); return; }
            if (d.rank().ordinal() < c.minRank().ordinal()) { RpgManager.msg(p, "Requires rank %s.", c.minRank().name()); return; }
        }
        // Money is taken only after every requirement passes, so a failed check never charges the
        // player.
        if (!RpgManager.spend(p, cost)) { RpgManager.msg(p, "It costs %d Eris.", cost); return; }
        // first is read before classId is overwritten, because it controls the one-time shopkeeper
        // hint.
        boolean first = d.classId.equals("adventurer");
        d.classId = id;
        RpgManager.refreshAttributes(p);
        if (first) RpgManager.msg(p, "Your class is chosen! Now buy weapons and gear from the town shopkeepers: Bork (Weapons), Greta (Armor) and Wiz (Magic).");
        RpgManager.title(p, c.name().toUpperCase(), "New class!");
        QuestManager.onEvent(p, "choose_class", 1);
        RpgManager.sync(p);
    }

    private Actions() {}
}
