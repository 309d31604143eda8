// Stand-in for the game's Entity: position, box, synched data, attachments, names, fire, saving and a tick that applies velocity.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.getAndIncrement();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible, invisible;
    private int fireTicks, ticksFrozen;
    public int tickCount;
    public int invulnerableTime;
    public boolean hurtMarked;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder b = new SynchedEntityData.Builder(this);
        defineSynchedData(b);
        entityData = b.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID id) { uuid = id; }

    public RandomSource getRandom() { return random; }

    /**
     * Always the empty registry access here; the game hands out its level's registries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    public DamageSources damageSources() { return level.damageSources(); }

    // ---- position ----

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float r) { yRot = r; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void moveTo(Vec3 v) { setPos(v.x, v.y, v.z); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }

    public void setDeltaMovement(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float getEyeHeight() { return type.getEyeHeight() * getBbHeight() / Math.max(0.01F, type.getHeight()); }

    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }

    public Vec3 getLookAngle() {
        double yr = Math.toRadians(yRot), xr = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yr) * Math.cos(xr), -Math.sin(xr), Math.cos(yr) * Math.cos(xr));
    }

    /** Turns to face a point. */
    public void lookAt(Vec3 p) {
        Vec3 d = p.subtract(getEyePosition());
        yRot = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        xRot = (float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z)));
    }

    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(px, py, pz); }

    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }

    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /**
     * Read from the block just under the feet on each call; the game sets it from collisions while
     * moving.
     */
    public boolean onGround() {
        BlockPos below = BlockPos.containing(x, y - 0.01, z);
        return level.getBlockState(below).blocksMotion();
    }

    // ---- life ----

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public void kill() { discard(); }

    public boolean hurt(DamageSource source, float amount) { return false; }

    public boolean isPushable() { return false; }

    /** The other entity's box met this one's; the stand-in moves neither. */
    public void push(Entity other) {
    }

    /** A player walked into this entity. */
    public void playerTouch(Player player) {
    }

    public boolean isSpectator() { return false; }

    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Moves by the whole velocity in one tick and then zeroes it; the game keeps velocity from
        // tick to tick, slows it and stops it at collisions.
        if (!Vec3.ZERO.equals(deltaMovement)) {
            setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
            deltaMovement = Vec3.ZERO;
        }
        if (fireTicks > 0) {
            if (fireTicks % 20 == 0 && !level.isClientSide) hurt(damageSources().inFire(), 1);
            fireTicks--;
        }
    }

    public void igniteForSeconds(float seconds) {
        if (!type.fireImmune()) fireTicks = Math.max(fireTicks, (int) (seconds * 20));
    }

    public void clearFire() { fireTicks = 0; }

    public boolean isOnFire() { return fireTicks > 0; }

    public void setTicksFrozen(int t) { ticksFrozen = t; }

    public void setInvisible(boolean v) { invisible = v; }

    public boolean isInvisible() { return invisible; }

    // ---- names ----

    public void setCustomName(Component name) { customName = name; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomNameVisible(boolean v) { customNameVisible = v; }

    public Component getName() { return hasCustomName() ? customName : type.getDescription(); }

    /**
     * Just the name here; the game also applies team formatting and a hover event.
     */
    public Component getDisplayName() { return getName(); }

    // ---- attachments ----

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> t = type.get();
        return (T) attachments.computeIfAbsent(t, k -> t.create());
    }

    // ---- tracking ----

    public void startSeenByPlayer(ServerPlayer p) {
    }

    public void stopSeenByPlayer(ServerPlayer p) {
    }

    // ---- saving ----

    public void addAdditionalSaveData(CompoundTag tag) {
    }

    public void readAdditionalSaveData(CompoundTag tag) {
    }

    /** The entity with its type id, as a level keeps it across a restart. */
    public CompoundTag save() {
        // Position and rotation go under separate X, Y, Z, YRot and XRot keys, and the custom name
        // is kept as plain text; the game saves Pos and Rotation lists and the name as JSON, so
        // these tags differ from the game's.
        CompoundTag t = new CompoundTag();
        t.putString("id", EntityType.getKey(type).toString());
        t.putUUID("UUID", uuid);
        t.putDouble("X", x);
        t.putDouble("Y", y);
        t.putDouble("Z", z);
        t.putFloat("YRot", yRot);
        t.putFloat("XRot", xRot);
        if (customName != null) t.putString("CustomName", customName.getString());
        t.putBoolean("CustomNameVisible", customNameVisible);
        CompoundTag att = new CompoundTag();
        attachments.forEach((k, v) -> k.write(att, v, registryAccess()));
        t.put("attachments", att);
        addAdditionalSaveData(t);
        return t;
    }

    public void load(CompoundTag t) {
        uuid = t.getUUID("UUID");
        moveTo(t.getDouble("X"), t.getDouble("Y"), t.getDouble("Z"), t.getFloat("YRot"), t.getFloat("XRot"));
        if (t.contains("CustomName")) customName = Component.literal(t.getString("CustomName"));
        customNameVisible = t.getBoolean("CustomNameVisible");
        CompoundTag att = t.getCompound("attachments");
        for (String k : att.getAllKeys()) {
            AttachmentType<?> a = AttachmentType.byId(ResourceLocation.parse(k));
            if (a != null) attachments.put(a, a.read(att, registryAccess()));
        }
        readAdditionalSaveData(t);
    }

    public static Entity loadEntity(CompoundTag t, Level level) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(t.getString("id")));
        Entity e = type == null ? null : type.create(level);
        if (e != null) e.load(t);
        return e;
    }

    @Override
    public String toString() { return getClass().getSimpleName() + "[" + getName().getString() + " #" + id + "]"; }
}
