// Stand-in for the game's ItemStack: an item, a count, damage and stack data, saved to NBT.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int n) { if (this != EMPTY) count = n; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { setCount(count - n); }

    public int getMaxStackSize() { return getItem().getMaxStackSize(); }

    public ItemStack copy() { return isEmpty() ? EMPTY : copyWithCount(count); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = new ItemStack(item, n);
        s.damage = damage;
        s.components.putAll(components);
        return s;
    }

    public ItemStack split(int n) {
        ItemStack s = copyWithCount(Math.min(n, count));
        shrink(s.getCount());
        return s;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (isEmpty()) return null;
        return components.containsKey(type) ? (T) components.get(type) : item.defaultComponent(type);
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T old = get(type);
        if (this != EMPTY) components.put(type, value);
        return old;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    public ItemAttributeModifiers getAttributeModifiers() {
        ItemAttributeModifiers m = get(DataComponents.ATTRIBUTE_MODIFIERS);
        return m == null ? ItemAttributeModifiers.EMPTY : m;
    }

    public boolean isDamageableItem() { return !isEmpty() && item.getMaxDamage() > 0; }

    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public int getDamageValue() { return damage; }

    public void setDamageValue(int d) { damage = Math.max(0, d); }

    public int getMaxDamage() { return getItem().getMaxDamage(); }

    /** Wears the stack; a stack worn past its durability breaks. */
    public void hurtAndBreak(int amount, LivingEntity owner, EquipmentSlot slot) {
        // The amount is added as it is, with no Unbreaking roll and no break sound or event,
        // unlike the game's stack.
        if (!isDamageableItem() || (owner instanceof net.minecraft.world.entity.player.Player p && p.getAbilities().instabuild)) return;
        damage += amount;
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    public Component getHoverName() { return isEmpty() ? Component.translatable("block.minecraft.air") : item.getName(this); }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.damage == b.damage && a.components.equals(b.components);
    }

    public Tag saveOptional(HolderLookup.Provider prov) {
        CompoundTag t = new CompoundTag();
        if (isEmpty()) return t;
        // Only the count, damage, custom data and attribute modifiers are written, as flat keys,
        // so any other component set on the stack is lost; the game's codec writes every changed
        // component under a components tag.
        t.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        t.putInt("count", count);
        if (damage > 0) t.putInt("damage", damage);
        CustomData cd = (CustomData) components.get(DataComponents.CUSTOM_DATA);
        if (cd != null) t.put("custom_data", cd.copyTag());
        ItemAttributeModifiers m = (ItemAttributeModifiers) components.get(DataComponents.ATTRIBUTE_MODIFIERS);
        if (m != null) {
            ListTag l = new ListTag();
            for (ItemAttributeModifiers.Entry e : m.modifiers()) {
                CompoundTag x = new CompoundTag();
                x.putString("type", Attributes.idOf(e.attribute()).toString());
                x.putString("id", e.modifier().id().toString());
                x.putDouble("amount", e.modifier().amount());
                x.putString("operation", e.modifier().operation().name());
                x.putString("slot", e.slot().name());
                l.add(x);
            }
            t.put("attribute_modifiers", l);
        }
        return t;
    }

    public static ItemStack parseOptional(HolderLookup.Provider prov, CompoundTag t) {
        if (!t.contains("id")) return EMPTY;
        ItemStack s = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(t.getString("id"))), t.getInt("count"));
        if (s.isEmpty()) return EMPTY;
        s.damage = t.getInt("damage");
        if (t.contains("custom_data")) s.set(DataComponents.CUSTOM_DATA, CustomData.of(t.getCompound("custom_data")));
        if (t.contains("attribute_modifiers")) {
            ItemAttributeModifiers.Builder b = ItemAttributeModifiers.builder();
            ListTag l = t.getList("attribute_modifiers", Tag.TAG_COMPOUND);
            for (int i = 0; i < l.size(); i++) {
                CompoundTag x = l.getCompound(i);
                b.add(Attributes.byId(ResourceLocation.parse(x.getString("type"))),
                        new AttributeModifier(ResourceLocation.parse(x.getString("id")), x.getDouble("amount"),
                                AttributeModifier.Operation.valueOf(x.getString("operation"))),
                        EquipmentSlotGroup.valueOf(x.getString("slot")));
            }
            s.set(DataComponents.ATTRIBUTE_MODIFIERS, b.build());
        }
        return s;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
