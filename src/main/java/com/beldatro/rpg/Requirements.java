/*
 * Tests a JSON requirements object against a player's data. Every present key must pass, and the
 * first failing key returns false. A null object, or one with no recognised keys, passes.
 */
package com.beldatro.rpg;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.quest.QuestManager;
import com.beldatro.util.J;

import java.util.Map;

/** Evaluates a requirements object against a player's data. */
public final class Requirements {

    public static boolean check(PlayerRpgData d, JsonObject r) {
        if (r == null) return true;
        // An exact boolean match, so false demands an unregistered player.
        if (r.has("registered") && d.registered != r.get("registered").getAsBoolean()) return false;
        if (r.has("min_level") && d.level < r.get("min_level").getAsInt()) return false;
        if (r.has("class") && !d.classId.equals(r.get("class").getAsString())) return false;
        // An unknown rank name falls back to F, which every rank meets.
        if (r.has("min_rank") && d.rank().ordinal() < Rank.byName(r.get("min_rank").getAsString(), Rank.F).ordinal()) return false;
        if (r.has("money") && d.money < r.get("money").getAsLong()) return false;
        if (r.has("quest_active") && !d.quests.containsKey(r.get("quest_active").getAsString())) return false;
        if (r.has("quest_done") && !d.completed.contains(r.get("quest_done").getAsString())) return false;
        if (r.has("quest_ready") && !QuestManager.isReady(d, r.get("quest_ready").getAsString())) return false;
        if (r.has("quest_inactive") && d.quests.containsKey(r.get("quest_inactive").getAsString())) return false;
        if (r.has("flag") && !d.flags.contains(r.get("flag").getAsString())) return false;
        if (r.has("no_flag") && d.flags.contains(r.get("no_flag").getAsString())) return false;
        if (r.has("companion") && d.companion(r.get("companion").getAsString()) == null) return false;
        if (r.has("perk") && !d.perk.equals(r.get("perk").getAsString())) return false;
        JsonObject rep = J.obj(r, "rep");
        // Each faction in rep is a minimum; {"merchants": 40} fails at 39.
        if (rep != null) for (Map.Entry<String, JsonElement> e : rep.entrySet())
            if (d.rep(e.getKey()) < e.getValue().getAsInt()) return false;
        JsonObject fr = J.obj(r, "friendship");
        // The friendship check uses id, which defaults to "", and min, which defaults to 0.
        if (fr != null && d.friendLevel(J.str(fr, "id", "")) < J.i(fr, "min", 0)) return false;
        return true;
    }

    private Requirements() {}
}
