/*
 * Holds one quest definition and builds it from a datapack JSON object. parse reads each key with
 * its own default, so a file may leave any key out, and fills the reputation, prerequisite, unlock
 * and reward-item collections. The manager reads these public fields directly when it checks
 * availability, counts progress and pays rewards.
 */
package com.beldatro.quest;

import com.google.gson.JsonObject;
import com.beldatro.rpg.Rank;
import com.beldatro.util.J;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Um quest vindo de um JSON de datapack. */
public class Quest {
    /**
     * type decides how progress is counted in the manager (kill, boss, collect, event or explore),
     * and target is compared against an entity id, item id, event name or place name accordingly.
     */
    public String id, name, desc, location, category, type, target, humor;
    public int amount, xp, money, difficulty, minLevel, timeLimitMin, cooldownMin;
    public Rank minRank;
    public boolean repeatable;
    public final Map<String, Integer> rep = new LinkedHashMap<>();
    public final List<String> requires = new ArrayList<>(), unlocks = new ArrayList<>();
    public final List<String[]> items = new ArrayList<>(); // [itemId, count]
    /**
     * Raw requirement object, kept unparsed and passed as is to the requirement check when
     * availability is tested.
     */
    public JsonObject require;

    /** Quests repetíveis têm por omissão um cooldown de 10 minutos. */
    private int repeatableDefault(JsonObject o) {
        return J.b(o, "repeatable", false) ? 10 : 0;
    }

    public static Quest parse(String id, JsonObject o) {
        Quest q = new Quest();
        q.id = id;
        q.name = J.str(o, "name", id);
        q.desc = J.str(o, "description", "");
        q.location = J.str(o, "location", "Anywhere");
        q.category = J.str(o, "category", "board");
        q.type = J.str(o, "type", "kill");
        q.target = J.str(o, "target", "");
        q.humor = J.str(o, "humor", "");
        // Clamped so a quest can never count as complete at zero progress; an amount of 0 or -5 in
        // the file becomes 1.
        q.amount = Math.max(1, J.i(o, "amount", 1));
        q.xp = J.i(o, "xp", 0);
        q.money = J.i(o, "money", 0);
        q.difficulty = J.i(o, "difficulty", 1);
        q.minLevel = J.i(o, "minLevel", 1);
        q.timeLimitMin = J.i(o, "timeLimitMinutes", 0);
        // An explicit cooldownMinutes wins; without it a repeatable quest gets 10 minutes and any
        // other gets 0.
        q.cooldownMin = J.i(o, "cooldownMinutes", q.repeatableDefault(o));
        q.minRank = Rank.byName(J.str(o, "minRank", "F"), Rank.F);
        q.repeatable = J.b(o, "repeatable", false);
        var rep = J.obj(o, "reputation");
        if (rep != null) for (var e : rep.entrySet()) q.rep.put(e.getKey(), e.getValue().getAsInt());
        for (var e : J.arr(o, "requires")) q.requires.add(e.getAsString());
        for (var e : J.arr(o, "unlocks")) q.unlocks.add(e.getAsString());
        for (var e : J.arr(o, "rewardItems")) {
            var it = e.getAsJsonObject();
            // The count is kept as text next to the item id and parsed back to an int when the
            // reward is handed out.
            q.items.add(new String[]{J.str(it, "item", "minecraft:air"), String.valueOf(J.i(it, "count", 1))});
        }
        q.require = J.obj(o, "require");
        return q;
    }
}
