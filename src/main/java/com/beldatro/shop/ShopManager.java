/*
 * Loads shop definitions from JSON data, sends each player a snapshot of the shop screen, and
 * carries out the buy, sell, craft and service actions that come back from it. A reload rebuilds
 * SHOPS from every file; open records which shop a player is using in SESSION and packs prices,
 * sellable slots, recipes and services into one tag. Each action looks up that session, checks
 * again against the current stock, inventory and money, charges through RpgManager, and then calls
 * open again with a result message so the screen refreshes. Buy prices come from the shop file
 * minus the merchant reputation discount, while sell prices come from EconomyManager; close ends
 * the session.
 */
package com.beldatro.shop;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.beldatro.BeldaTro;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.item.RpgGear;
import com.beldatro.network.Net;
import com.beldatro.rpg.Factions;
import com.beldatro.rpg.Perks;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.J;
import com.beldatro.util.Lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Loads all beldatro_shops data files. Each shop is driven by a single JSON file:
 * Buy (curated, faction-discounted), Sell (auto-priced from the economy values),
 * Crafting (data-driven recipes), and Services (repair / reinforce).
 */
public final class ShopManager extends SimpleJsonResourceReloadListener {
    public static final ShopManager INSTANCE = new ShopManager();

    /**
     * One buy-tab offer: price is the base value before the discount, and rotate makes the entry
     * subject to the daily draw in stock.
     */
    private record Entry(String item, int price, boolean rotate) {}

    private record Ing(String item, int count) {}

    /**
     * A recipe's cost is charged only after every ingredient has been found in the inventory.
     */
    private record Recipe(String result, int count, int cost, List<Ing> ings) {}

    /**
     * A null filter accepts any item that has a sell price, while an empty set accepts none.
     */
    private record Shop(
        String name,
        List<Entry> buy,
        boolean sell,
        Set<String> filter,
        List<Recipe> recipes,
        boolean repair,
        boolean reinforce
    ) {}

    /**
     * Keyed by the resource path without its namespace, so two files with the same path in
     * different namespaces share one key and the later put replaces the earlier one.
     */
    private static final Map<String, Shop> SHOPS = new LinkedHashMap<>();
    /**
     * Player UUID to the id of the shop last opened; the action methods act only on this shop, and
     * an entry lasts until close.
     */
    private static final Map<UUID, String> SESSION = new HashMap<>();
    /**
     * Highest reinforce tier; reinforceCost returns -1 once an item reaches it.
     */
    private static final int MAX_PLUS = 5;

    private ShopManager() {
        super(new Gson(), "beldatro_shops");
    }

    /**
     * Rebuilds every shop from scratch on each reload, filling in defaults for missing fields:
     * price 10, count 1, cost 0, item air, sell on, repair and reinforce off.
     */
    @Override
    protected void apply(
        Map<ResourceLocation, JsonElement> map,
        ResourceManager rm,
        ProfilerFiller prof
    ) {
        SHOPS.clear();
        for (Map.Entry<ResourceLocation, JsonElement> e : map.entrySet()) {
            try {
                JsonObject o = e.getValue().getAsJsonObject();
                List<Entry> buy = new ArrayList<>();
                for (JsonElement b : J.arr(o, "buy")) {
                    JsonObject bo = b.getAsJsonObject();
                    buy.add(
                        new Entry(
                            J.str(bo, "item", "minecraft:air"),
                            J.i(bo, "price", 10),
                            J.b(bo, "rotate", false)
                        )
                    );
                }
                // Stays null when the key is absent, meaning no restriction; an empty array gives
                // an empty set, which blocks all selling in this shop.
                Set<String> filter = null;
                if (o.has("sellFilter")) {
                    filter = new HashSet<>();
                    for (JsonElement fe : J.arr(o, "sellFilter")) filter.add(fe.getAsString());
                }
                List<Recipe> recipes = new ArrayList<>();
                for (JsonElement r : J.arr(o, "recipes")) {
                    JsonObject ro = r.getAsJsonObject();
                    List<Ing> ings = new ArrayList<>();
                    for (JsonElement ie : J.arr(ro, "ingredients")) {
                        JsonObject io = ie.getAsJsonObject();
                        ings.add(new Ing(J.str(io, "item", "minecraft:air"), J.i(io, "count", 1)));
                    }
                    recipes.add(
                        new Recipe(J.str(ro, "result", "minecraft:air"), J.i(ro, "count", 1), J.i(ro, "cost", 0), ings)
                    );
                }
                // The key is the file's path inside beldatro_shops without its extension, such as
                // "blacksmith" for blacksmith.json, and it is the id that open and SESSION use.
                SHOPS.put(
                    e.getKey().getPath(),
                    new Shop(
                        J.str(o, "name", "Shop"),
                        buy,
                        J.b(o, "sell", true),
                        filter,
                        recipes,
                        J.b(o, "repair", false),
                        J.b(o, "reinforce", false)
                    )
                );
            } catch (Exception ex) {
                // Caught per file, so one malformed shop is logged and skipped while the rest
                // still load.
                BeldaTro.LOGGER.error("Bad shop {}", e.getKey(), ex);
            }
        }
    }

    /** Daily buy-tab assortment (rotating entries vary by day; the rest are always offered). */
    private static List<Entry> stock(String shopId, Shop s, ServerPlayer p) {
        // 24000 ticks make one day. Seeding with the day and the shop id gives every player the
        // same assortment for a shop on a given day, and buy rebuilds the identical list, so the
        // index the client sends still points at the same entry.
        long day = p.level().getDayTime() / 24000L;
        Random rnd = new Random(day * 31L + shopId.hashCode());
        List<Entry> out = new ArrayList<>();
        for (Entry e : s.buy()) {
            // Only rotating entries draw a number, and each is kept when the draw is below 60; the
            // draw order follows the file order, so reordering entries changes which ones appear.
            if (e.rotate() && rnd.nextInt(100) >= 60) continue; // ~60% of rotating gear each day
            out.add(e);
        }
        return out;
    }

    /**
     * Percent off, derived from the player's "merchants" reputation.
     */
    private static int discount(PlayerRpgData d) {
        return Factions.shopDiscount(d.rep("merchants"));
    }

    /**
     * Integer math truncates: a base of 150 at a 10% discount gives 150*90/100 = 135, and a base
     * of 1 gives 0, which the floor raises to 1.
     */
    private static int price(int base, PlayerRpgData d) {
        return Math.max(1, base * (100 - discount(d)) / 100);
    }

    /**
     * Unknown ids fall back to the item registry's default entry, which is air.
     */
    private static Item item(String id) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
    }

    /**
     * Counts only the main inventory list, so armor and offhand slots are ignored.
     */
    private static int count(ServerPlayer p, String id) {
        int n = 0;
        for (ItemStack s : p.getInventory().items) {
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(id)) n += s.getCount();
        }
        return n;
    }

    /**
     * Takes from matching stacks in slot order until the amount is used up; callers check count
     * first, so the full amount is normally present.
     */
    private static void remove(ServerPlayer p, String id, int amount) {
        for (ItemStack s : p.getInventory().items) {
            if (amount <= 0) return;
            if (!s.isEmpty() && BuiltInRegistries.ITEM.getKey(s.getItem()).toString().equals(id)) {
                int t = Math.min(amount, s.getCount());
                s.shrink(t);
                amount -= t;
            }
        }
    }

    /**
     * Two Eris per point of damage plus 20, so damage 40 costs 100; -1 marks an undamaged item and
     * means no repair is offered.
     */
    private static int repairCost(ItemStack st) {
        return st.isDamaged() ? st.getDamageValue() * 2 + 20 : -1;
    }

    private static boolean canReinforce(ItemStack st) {
        return !st.isEmpty() && (st.getItem() instanceof SwordItem || st.getItem() instanceof ArmorItem);
    }

    /**
     * Costs 400 times the next tier: +0 to +1 costs 400 and +2 to +3 costs 1200; -1 when the item
     * is not a sword or armor or is already at MAX_PLUS.
     */
    private static int reinforceCost(ItemStack st) {
        return canReinforce(st) && RpgGear.reinforce(st) < MAX_PLUS ? 400 * (RpgGear.reinforce(st) + 1) : -1;
    }

    /** Replace the reinforce damage/armor modifier with the next tier's value (ADD_VALUE), and persist the tier. */
    private static void applyReinforce(ItemStack st) {
        // plus is the tier being bought. Armor boosts ARMOR in its own slot group, and swords
        // boost ATTACK_DAMAGE in the main hand.
        int plus = RpgGear.reinforce(st) + 1;
        ResourceLocation id = BeldaTro.id("reinforce");
        Holder<Attribute> attr;
        EquipmentSlotGroup grp;
        if (st.getItem() instanceof ArmorItem ai) {
            attr = Attributes.ARMOR;
            grp = EquipmentSlotGroup.bySlot(ai.getEquipmentSlot());
        } else {
            attr = Attributes.ATTACK_DAMAGE;
            grp = EquipmentSlotGroup.MAINHAND;
        }
        ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
        // Copies every modifier except the earlier reinforce one on the same attribute, so tiers
        // replace each other instead of stacking: a +3 item carries one +3 modifier.
        for (ItemAttributeModifiers.Entry e : st.getAttributeModifiers().modifiers()) {
            if (e.attribute().equals(attr) && e.modifier().id().equals(id)) continue;
            b.add(e.attribute(), e.modifier(), e.slot());
        }
        b.add(attr, new AttributeModifier(id, plus, AttributeModifier.Operation.ADD_VALUE), grp);
        st.set(DataComponents.ATTRIBUTE_MODIFIERS, b.build());
        // The new tier is stored in the stack's custom data under "beldatro_plus".
        CustomData.update(DataComponents.CUSTOM_DATA, st, tag -> tag.putInt("beldatro_plus", plus));
    }

    /**
     * First opening: no result message, and ok is true.
     */
    public static void open(ServerPlayer p, String shopId) {
        open(p, shopId, "", true);
    }

    /**
     * Rebuilds the whole screen state on every call and is also the refresh after each action; an
     * unknown shop id only sends a message and records no session.
     */
    public static void open(ServerPlayer p, String shopId, String result, boolean ok) {
        Shop s = SHOPS.get(shopId);
        if (s == null) {
            RpgManager.msg(p, "This shop is still under construction (COMING SOON).");
            return;
        }
        // Recorded before the payload is built, so later buy, sell, craft and service calls act on
        // this shop.
        SESSION.put(p.getUUID(), shopId);
        PlayerRpgData d = RpgManager.data(p);
        CompoundTag t = new CompoundTag();
        t.putString("name", Lang.tr(p, s.name()));
        t.putLong("money", d.money);
        t.putInt("discount", discount(d));
        t.putString("result", result);
        t.putBoolean("ok", ok);

        ListTag buy = new ListTag();
        for (Entry e : stock(shopId, s, p)) {
            CompoundTag c = new CompoundTag();
            c.putString("item", e.item());
            // Sends the discounted price; buy recomputes it with the same formula.
            c.putInt("price", price(e.price(), d));
            buy.add(c);
        }
        t.put("buy", buy);

        ListTag sell = new ListTag();
        if (s.sell()) {
            // The slot index is sent so sell can address the stack directly, and sell checks the
            // price and filter again because the inventory may change in between.
            for (int i = 0; i < p.getInventory().items.size(); i++) {
                ItemStack st = p.getInventory().items.get(i);
                int unit = st.isEmpty() ? 0 : EconomyManager.sellPrice(st.getItem());
                if (
                    unit > 0 &&
                    (
                        s.filter() == null ||
                        s.filter().contains(BuiltInRegistries.ITEM.getKey(st.getItem()).toString())
                    )
                ) {
                    CompoundTag c = new CompoundTag();
                    c.putInt("slot", i);
                    c.putString("item", BuiltInRegistries.ITEM.getKey(st.getItem()).toString());
                    c.putInt("count", st.getCount());
                    c.putInt("unit", unit);
                    sell.add(c);
                }
            }
        }
        t.put("sell", sell);

        ListTag rec = new ListTag();
        for (Recipe r : s.recipes()) {
            CompoundTag c = new CompoundTag();
            c.putString("item", r.result());
            c.putInt("count", r.count());
            c.putInt("price", r.cost());
            ListTag ings = new ListTag();
            for (Ing ig : r.ings()) {
                CompoundTag ic = new CompoundTag();
                ic.putString("item", ig.item());
                ic.putInt("need", ig.count());
                // "have" reflects the inventory at the moment of opening, for comparison with
                // "need".
                ic.putInt("have", count(p, ig.item()));
                ings.add(ic);
            }
            c.put("ings", ings);
            rec.add(c);
        }
        t.put("recipes", rec);

        ListTag svc = new ListTag();
        ItemStack held = p.getMainHandItem();
        // Services are priced against the main-hand item at the time of opening; a price of -1
        // means the service does not apply.
        if (s.repair()) {
            CompoundTag c = new CompoundTag();
            c.putString("id", "repair");
            c.putInt("price", repairCost(held));
            svc.add(c);
        }
        if (s.reinforce()) {
            CompoundTag c = new CompoundTag();
            c.putString("id", "reinforce");
            c.putInt("price", reinforceCost(held));
            c.putInt("plus", RpgGear.reinforce(held));
            svc.add(c);
        }
        t.put("services", svc);
        t.putString("held", held.isEmpty() ? "" : BuiltInRegistries.ITEM.getKey(held.getItem()).toString());
        Net.openScreen(p, "shop", t);
    }

    /**
     * idx is a position in today's stock list, not in the shop file.
     */
    public static void buy(ServerPlayer p, int idx, int qty) {
        String id = SESSION.get(p.getUUID());
        Shop s = id == null ? null : SHOPS.get(id);
        if (s == null) return;
        List<Entry> list = stock(id, s, p);
        if (idx < 0 || idx >= list.size()) {
            open(p, id, Lang.tr(p, "Item unavailable."), false);
            return;
        }
        // Clamps the quantity to 1..64, so 0 becomes 1 and 100 becomes 64.
        qty = Math.max(1, Math.min(qty, 64));
        Entry e = list.get(idx);
        PlayerRpgData d = RpgManager.data(p);
        Item it = item(e.item());
        // Multiplied as a long so a high price times 64 cannot overflow an int.
        long cost = (long) price(e.price(), d) * qty;
        if (!RpgManager.spend(p, cost)) {
            open(p, id, Lang.tr(p, "You do not have enough Eris! (missing %d)", cost - d.money), false);
            return;
        }
        Perks.give(p, new ItemStack(it, qty));
        RpgManager.sync(p);
        open(
            p,
            id,
            Lang.tr(
                p,
                "Purchase complete: %dx %s (-%d Eris)",
                qty,
                new ItemStack(it).getHoverName().getString(),
                cost
            ),
            true
        );
    }

    /**
     * Each check runs against whatever stack is in the slot now; any failure returns without
     * refreshing the screen.
     */
    public static void sell(ServerPlayer p, int slot, boolean all) {
        String id = SESSION.get(p.getUUID());
        if (id == null || slot < 0 || slot >= p.getInventory().items.size()) return;
        ItemStack st = p.getInventory().items.get(slot);
        Shop sh = SHOPS.get(id);
        int unit = st.isEmpty() ? 0 : EconomyManager.sellPrice(st.getItem());
        if (
            unit <= 0 ||
            sh == null ||
            !sh.sell() ||
            (
                sh.filter() != null &&
                !sh.filter().contains(BuiltInRegistries.ITEM.getKey(st.getItem()).toString())
            )
        ) return;
        // all sells the whole stack; otherwise one item.
        int n = all ? st.getCount() : 1;
        // Read before shrink, because shrinking a stack to zero leaves it empty and its name would
        // no longer be the item's.
        String nm = st.getHoverName().getString();
        st.shrink(n);
        RpgManager.grantMoney(p, (long) unit * n);
        // A 1-in-4 chance of +1 merchant reputation per sale, whatever the quantity.
        if (p.getRandom().nextInt(4) == 0) RpgManager.addRep(p, "merchants", 1);
        RpgManager.sync(p);
        open(p, id, Lang.tr(p, "Sold: %dx %s (+%d Eris)", n, nm, unit * n), true);
    }

    public static void craft(ServerPlayer p, int idx) {
        String id = SESSION.get(p.getUUID());
        Shop s = id == null ? null : SHOPS.get(id);
        if (s == null || idx < 0 || idx >= s.recipes().size()) return;
        Recipe r = s.recipes().get(idx);
        // Every ingredient is checked before anything is charged or removed, so a failed craft
        // costs nothing.
        for (Ing ig : r.ings()) {
            if (count(p, ig.item()) < ig.count()) {
                open(p, id, Lang.tr(p, "You are missing ingredients!"), false);
                return;
            }
        }
        if (!RpgManager.spend(p, r.cost())) {
            open(
                p,
                id,
                Lang.tr(p, "You do not have enough Eris! (missing %d)", r.cost() - RpgManager.data(p).money),
                false
            );
            return;
        }
        // Ingredients are removed only after spend succeeds, so running short of Eris leaves them
        // in place.
        for (Ing ig : r.ings()) remove(p, ig.item(), ig.count());
        Item it = item(r.result());
        Perks.give(p, new ItemStack(it, r.count()));
        RpgManager.sync(p);
        open(p, id, Lang.tr(p, "Crafted: %dx %s", r.count(), new ItemStack(it).getHoverName().getString()), true);
    }

    public static void service(ServerPlayer p, String svc) {
        String id = SESSION.get(p.getUUID());
        Shop s = id == null ? null : SHOPS.get(id);
        if (s == null) return;
        ItemStack held = p.getMainHandItem();
        // A service runs only when the shop enables it; an unknown or disabled id does nothing and
        // sends no refresh.
        if (svc.equals("repair") && s.repair()) {
            int cost = repairCost(held);
            if (cost < 0) {
                open(p, id, Lang.tr(p, "Hold a damaged item in your main hand."), false);
                return;
            }
            if (!RpgManager.spend(p, cost)) {
                open(
                    p,
                    id,
                    Lang.tr(p, "You do not have enough Eris! (missing %d)", cost - RpgManager.data(p).money),
                    false
                );
                return;
            }
            // Zero damage restores full durability.
            held.setDamageValue(0);
            RpgManager.sync(p);
            open(p, id, Lang.tr(p, "Repaired! (-%d Eris)", cost), true);
        } else if (svc.equals("reinforce") && s.reinforce()) {
            int cost = reinforceCost(held);
            if (cost < 0) {
                open(p, id, Lang.tr(p, "Hold a weapon or armor piece (below +%d) in your main hand.", MAX_PLUS), false);
                return;
            }
            if (!RpgManager.spend(p, cost)) {
                open(
                    p,
                    id,
                    Lang.tr(p, "You do not have enough Eris! (missing %d)", cost - RpgManager.data(p).money),
                    false
                );
                return;
            }
            // The modifier is rewritten first, and refreshAttributes then runs so the player's
            // stats pick up the new value; the message reads the tier back from the stack.
            applyReinforce(held);
            RpgManager.refreshAttributes(p);
            RpgManager.sync(p);
            open(p, id, Lang.tr(p, "Reinforced to +%d! (-%d Eris)", RpgGear.reinforce(held), cost), true);
        }
    }

    /**
     * After this, the action methods find no session and return without doing anything.
     */
    public static void close(ServerPlayer p) {
        SESSION.remove(p.getUUID());
    }
}
