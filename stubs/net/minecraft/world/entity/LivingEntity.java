// Stand-in for the game's LivingEntity: attributes, health, damage and death with their events, effects, equipment and sleep.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.ClipContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> appliedEquipment = new HashMap<>();
    private float health, lastHurt;
    private boolean dead;
    private BlockPos sleepingPos;
    private LivingEntity lastHurtMob, lastHurtByMob;
    private int lastHurtMobTimestamp, lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier s = DefaultAttributes.getSupplier(this);
        if (s != null) s.values().forEach((a, v) -> attributes.put(a, new AttributeInstance(a, v)));
        health = getMaxHealth();
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Holder<Attribute> a) { return attributes.get(a); }

    public double getAttributeValue(Holder<Attribute> a) {
        AttributeInstance i = attributes.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute on entity " + this);
        return i.getValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> a) { return getAttribute(a).getBaseValue(); }

    public float getMaxHealth() {
        AttributeInstance i = attributes.get(Attributes.MAX_HEALTH);
        return i == null ? 20 : (float) i.getValue();
    }

    public int getArmorValue() {
        AttributeInstance i = attributes.get(Attributes.ARMOR);
        return i == null ? 0 : (int) i.getValue();
    }

    // ---- health ----

    public float getHealth() { return health; }

    public void setHealth(float h) { health = Math.max(0, Math.min(getMaxHealth(), h)); }

    public void heal(float amount) {
        if (health > 0) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0; }

    @Override
    public boolean isPushable() { return isAlive() && !isSleeping(); }

    /**
     * The incoming damage event may cancel or change the amount; armour then reduces it; a hit
     * inside the half-second after another only deals what it exceeds.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide || isDeadOrDying() || isRemoved()) return false;
        LivingIncomingDamageEvent ev = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (ev.isCanceled()) return false;
        amount = ev.getAmount();
        if (isSleeping()) stopSleeping();
        float armor = getArmorValue(), tough = attributes.containsKey(Attributes.ARMOR_TOUGHNESS)
                ? (float) getAttributeValue(Attributes.ARMOR_TOUGHNESS) : 0;
        if (armor > 0) {
            float f = Math.min(20, Math.max(armor / 5, armor - 4 * amount / (tough + 8)));
            amount *= 1 - f / 25;
        }
        MobEffectInstance res = effects.get(MobEffects.DAMAGE_RESISTANCE);
        if (res != null) amount *= Math.max(0, 1 - 0.2F * (res.getAmplifier() + 1));
        // Here the cooldown compares amounts after armour and resistance, and only /kill's damage
        // skips it; the game compares the raw amounts and lets damage tagged as bypassing cooldown
        // through.
        if (invulnerableTime > 10 && !source.is(DamageTypes.GENERIC_KILL)) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            lastHurtByMob = attacker;
            lastHurtByMobTimestamp = tickCount;
            attacker.setLastHurtMob(this);
        }
        // Absorption is not used up first here; the game takes damage from absorption hearts
        // before health.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** The death event may cancel the death; otherwise the body drops its loot and, but for players, goes. */
    public void die(DamageSource source) {
        if (dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide) {
            level().dropLoot(this);
            // Non-players are removed at once here; the game keeps the body for a 20-tick death
            // animation before removing it.
            if (!(this instanceof Player)) discard();
        }
    }

    public boolean isDeadFlag() { return dead; }

    /** Brings a dead player back, as a respawn does. */
    public void revive() {
        dead = false;
        invulnerableTime = 0;
        lastHurt = 0;
        effects.clear();
        health = getMaxHealth();
    }

    @Override
    public void kill() { hurt(damageSources().genericKill(), Float.MAX_VALUE); }

    public void knockback(double strength, double dx, double dz) {
        AttributeInstance kr = attributes.get(Attributes.KNOCKBACK_RESISTANCE);
        strength *= 1 - (kr == null ? 0 : kr.getValue());
        if (strength <= 0) return;
        Vec3 d = new Vec3(dx, 0, dz).normalize().scale(strength);
        // Vertical motion is set to zero; the game lifts a target on the ground by up to 0.4 and
        // keeps vertical motion in the air.
        setDeltaMovement(getDeltaMovement().x / 2 - d.x, 0, getDeltaMovement().z / 2 - d.z);
    }

    public boolean hasLineOfSight(Entity e) {
        if (e.level() != level()) return false;
        BlockHitResult r = level().clip(new ClipContext(getEyePosition(), e.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        return r.getType() == HitResult.Type.MISS;
    }

    // ---- last hits ----

    public void setLastHurtMob(LivingEntity e) {
        lastHurtMob = e;
        lastHurtMobTimestamp = tickCount;
    }

    public LivingEntity getLastHurtMob() { return lastHurtMob; }

    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }

    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }

    // ---- effects ----

    public boolean addEffect(MobEffectInstance e) {
        // Replaces any effect of the same kind outright; the game keeps the stronger or longer one
        // and posts effect events.
        effects.put(e.getEffect(), e);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> e) { return effects.remove(e) != null; }

    public boolean removeAllEffects() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }

    public boolean hasEffect(Holder<MobEffect> e) { return effects.containsKey(e); }

    public MobEffectInstance getEffect(Holder<MobEffect> e) { return effects.get(e); }

    // ---- equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack getMainHandItem() { return getItemInHand(InteractionHand.MAIN_HAND); }

    public Iterable<ItemStack> getArmorSlots() {
        List<ItemStack> l = new ArrayList<>();
        for (EquipmentSlot s : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            l.add(getItemBySlot(s));
        }
        return l;
    }

    /** Moves the attribute modifiers of held and worn stacks onto the entity when a slot changes. */
    private void updateEquipmentModifiers() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot), before = appliedEquipment.getOrDefault(slot, ItemStack.EMPTY);
            if (ItemStack.matches(now, before)) continue;
            for (ItemAttributeModifiers.Entry e : before.getAttributeModifiers().modifiers()) {
                AttributeInstance i = attributes.get(e.attribute());
                if (i != null && e.slot().test(slot)) i.removeModifier(e.modifier().id());
            }
            for (ItemAttributeModifiers.Entry e : now.getAttributeModifiers().modifiers()) {
                AttributeInstance i = attributes.get(e.attribute());
                if (i != null && e.slot().test(slot)) i.addOrUpdateTransientModifier(e.modifier());
            }
            appliedEquipment.put(slot, now.copy());
        }
        if (health > getMaxHealth()) setHealth(getMaxHealth());
    }

    // ---- sleep ----

    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos bed) {
        sleepingPos = bed;
        setPos(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5);
        BedBlock.setOccupied(level(), bed, true);
    }

    public void stopSleeping() {
        if (sleepingPos == null) return;
        BedBlock.setOccupied(level(), sleepingPos, false);
        sleepingPos = null;
    }

    protected boolean isImmobile() { return isDeadOrDying(); }

    @Override
    public void tick() {
        super.tick();
        // Each pushable entity whose box meets this one is pushed by it.
        if (!level().isClientSide) {
            for (Entity e : level().getEntitiesOfClass(Entity.class, getBoundingBox(), e -> e != this && e.isPushable())) e.push(this);
        }
        updateEquipmentModifiers();
        // Effects only count down here, and apart from regeneration and resistance none acts; the
        // game applies each one's attribute modifiers and tick logic.
        effects.values().removeIf(e -> !e.tick());
        MobEffectInstance regen = effects.get(MobEffects.REGENERATION);
        // Regeneration is timed by the entity's age here; the game times it by the effect's
        // remaining duration.
        if (regen != null && tickCount % Math.max(1, 50 >> regen.getAmplifier()) == 0) heal(1);
    }

    @Override
    public CompoundTag save() {
        CompoundTag t = super.save();
        t.putFloat("Health", health);
        return t;
    }

    @Override
    public void load(CompoundTag t) {
        super.load(t);
        health = t.getFloat("Health");
    }
}
