// Stand-in for the game's Player: a named living entity with an inventory, abilities, item cooldowns and attacks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        setUUID(profile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED, 0.1).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.ATTACK_DAMAGE, 1).add(Attributes.ATTACK_SPEED).add(Attributes.LUCK);
    }

    public GameProfile getGameProfile() { return profile; }

    @Override
    public Component getName() { return Component.literal(profile.getName()); }

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    /** Dropped stacks would lie on the ground; the stand-in has no item entities, so they are lost. */
    public Object drop(ItemStack stack, boolean randomly) { return null; }

    public void displayClientMessage(Component message, boolean actionBar) {
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.get(slot.ordinal() - EquipmentSlot.FEET.ordinal());
            default -> ItemStack.EMPTY;
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            case FEET, LEGS, CHEST, HEAD -> inventory.armor.set(slot.ordinal() - EquipmentSlot.FEET.ordinal(), stack);
            default -> { }
        }
    }

    /** A swing at the entity: the attack event may cancel it; it hits for the attack damage attribute. */
    public void attack(Entity target) {
        // Unlike the game's attack, the damage is not scaled by the attack cooldown, and there are
        // no critical hits, sweeps or enchantment bonuses.
        if (NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target)).isCanceled()) return;
        float dmg = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurt(damageSources().playerAttack(this), dmg) && target instanceof LivingEntity le) {
            le.knockback(0.4, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
        }
    }

    /** A right click on the entity with the hand. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        // Only mobs answer here, through mobInteract; the game's player first lets any entity
        // handle the click, then tries the held item on a living target.
        return target instanceof Mob m ? m.mobInteract(this, hand) : InteractionResult.PASS;
    }

    @Override
    public net.minecraft.nbt.CompoundTag save() {
        net.minecraft.nbt.CompoundTag t = super.save();
        net.minecraft.nbt.ListTag inv = new net.minecraft.nbt.ListTag();
        java.util.List<ItemStack> all = new java.util.ArrayList<>(inventory.items);
        all.addAll(inventory.armor);
        all.addAll(inventory.offhand);
        // Every slot is written in order, so a stack's list position is its slot (0-35 main, 36-39
        // armour, 40 off hand); the game saves only filled slots, each with a Slot byte.
        for (ItemStack s : all) inv.add(s.saveOptional(registryAccess()));
        t.put("Inventory", inv);
        t.putInt("SelectedItemSlot", inventory.selected);
        return t;
    }

    @Override
    public void load(net.minecraft.nbt.CompoundTag t) {
        super.load(t);
        net.minecraft.nbt.ListTag inv = t.getList("Inventory", net.minecraft.nbt.Tag.TAG_COMPOUND);
        for (int i = 0; i < inv.size(); i++) {
            ItemStack s = ItemStack.parseOptional(registryAccess(), inv.getCompound(i));
            if (i < 36) inventory.items.set(i, s);
            else if (i < 40) inventory.armor.set(i - 36, s);
            else inventory.offhand.set(0, s);
        }
        inventory.selected = t.getInt("SelectedItemSlot");
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        // The player touches each entity within a block of its box.
        if (!level().isClientSide && isAlive()) {
            for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox().inflate(1), e -> e != this && !e.isRemoved())) e.playerTouch(this);
        }
    }
}
