/*
 * Server-side town NPC that stores its identity, role, dialogue, shop, home, bed and leave time,
 * syncs only skin and scale to clients, and saves all of it to NBT. setup and
 * readAdditionalSaveData fill the fields and then rebuild the AI goals, because the goal set and
 * the leash distance depend on the role. Each server tick handles timed removal, restores the name
 * after a speech bubble, runs the bed routine every 20 ticks and updates the guard's sword every
 * 10 ticks. Right-clicks open dialogue unless the NPC is asleep. Ordinary hits only make it
 * complain and cost the attacking player reputation.
 */
package com.beldatro.entity;

import com.beldatro.dialogue.DialogueManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.Lang;

import java.util.EnumSet;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Town NPC with a synced skin and scale and a per-NPC name (translation key
 * {@code npc.beldatro.<id>}, with the stored name as fallback). Follows a role
 * routine, sleeps in its bed at night and starts a dialogue on right-click.
 * Guards draw a sword and attack hostile mobs.
 */
public class TownNpcEntity extends PathfinderMob implements SkinProvider {

    /**
     * Skin id synced to clients and read back through skinName. It defaults to "villager_a" in
     * defineSynchedData and also on load when the saved value is missing.
     */
    private static final EntityDataAccessor<String> SKIN =
            SynchedEntityData.defineId(TownNpcEntity.class, EntityDataSerializers.STRING);
    /**
     * Render scale synced to clients and read back through modelScale; it is 1.0 when unset.
     */
    private static final EntityDataAccessor<Float> SCALE =
            SynchedEntityData.defineId(TownNpcEntity.class, EntityDataSerializers.FLOAT);

    private String npcId = "";
    private String npcName = "";
    /**
     * The role picks the goal set and the leash. "guard" adds combat goals, "static" drops the
     * home routine, and other roles only change the leash distance.
     */
    private String role = "villager";
    private String dialogue = "villager";
    private String shop = "";
    /**
     * HomeGoal treats a home at BlockPos.ZERO as "no home". It compares by value, so a home read
     * back from NBT, which is a new object, still counts.
     */
    private BlockPos home = BlockPos.ZERO;
    private @Nullable BlockPos bed; // where this NPC sleeps
    /**
     * Ticks left before the speech-bubble name reverts; say sets it to 100 and tick counts it
     * down.
     */
    private int speechTicks;
    private int punchCount;
    /**
     * Game time when an event NPC leaves the world, or 0 for one that stays. It is saved, so it
     * holds across unloads and restarts.
     */
    private long leaveAt;

    public TownNpcEntity(EntityType<? extends TownNpcEntity> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, this keeps the NPC from despawning
        // naturally.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attrs() {
        // ATTACK_DAMAGE matters only for guards, the one role given a melee goal. FOLLOW_RANGE 24
        // limits how far target searches look.
        return Mob.createMobAttributes().add(Attributes.MAX_HEALTH, 30D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D).add(Attributes.ATTACK_DAMAGE, 6D)
                .add(Attributes.FOLLOW_RANGE, 24D);
    }

    /** Configure at spawn time (server). */
    public TownNpcEntity setup(String id, String name, String skin, float scale,
                               String role, String dialogue, String shop, BlockPos home) {
        this.npcId = id;
        this.npcName = name;
        this.role = role;
        this.dialogue = dialogue;
        this.shop = shop;
        this.home = home;
        this.entityData.set(SKIN, skin);
        this.entityData.set(SCALE, scale);
        // The custom name is the translatable component, so a client with a matching key shows the
        // translation and any other client shows npcName.
        setCustomName(nameComponent());
        setCustomNameVisible(true);
        // Goals were already registered during construction, before the role was assigned, so they
        // are cleared and registered again for the real role.
        rebuildGoals();
        return this;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SKIN, "villager_a");
        builder.define(SCALE, 1.0f);
    }

    private void rebuildGoals() {
        // Both selectors are emptied with an accept-all filter; otherwise every setup or load
        // would stack a duplicate set of goals.
        this.goalSelector.removeAllGoals(g -> true);
        this.targetSelector.removeAllGoals(g -> true);
        registerGoals();
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        // Guards target any living entity that implements Enemy, with a random check interval of
        // 10, and they need line of sight. The melee goal at priority 1 outranks the home routine
        // at priority 4.
        if ("guard".equals(role)) {
            this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, true));
            this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this,
                    LivingEntity.class, 10, true, false, e -> e instanceof Enemy));
        }
        // Static NPCs get no HomeGoal, so they never walk home or wander. They only float, look at
        // players and look around.
        if (!"static".equals(role)) {
            this.goalSelector.addGoal(4, new HomeGoal(this)); // stay near home / work
        }
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 6F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
    }

    /** Max distance from home (leash) before walking back, by role. */
    private int leash() {
        // A null role falls through to the default of 8. The value is a radius in blocks that is
        // compared squared, so a villager's 14 allows a squared distance of 196.
        return switch (role == null ? "" : role) {
            case "guard" -> 6;
            case "shop", "guild" -> 4;          // stay at the counter
            case "villager" -> 14;
            default -> 8;
        };
    }

    /** Simple home/workplace routine: wander near home, drift back when far. */
    private static final class HomeGoal extends Goal {
        private final TownNpcEntity npc;
        private Vec3 target;

        HomeGoal(TownNpcEntity npc) {
            this.npc = npc;
            setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // With no home, or while it has a target, the NPC runs no routine, so a guard in
            // combat is not pulled back by this goal.
            if (npc.home.equals(BlockPos.ZERO) || npc.getTarget() != null) return false;
            // Distance is measured to the bottom centre of the home block.
            double d = npc.distanceToSqr(npc.home.getX() + 0.5, npc.home.getY(), npc.home.getZ() + 0.5);
            int leash = npc.leash();
            // Beyond the leash the NPC always heads home, with no random delay.
            if (d > (double) leash * leash) { target = Vec3.atBottomCenterOf(npc.home); return true; }
            // Inside the leash it starts wandering on about one check in 120.
            if (npc.getRandom().nextInt(120) != 0) return false;
            // The wander radius is half the leash but at least 3: a guard's 6 gives 3, a
            // villager's 14 gives 7, and a shop's 4 gives 2, which is raised to 3. The vertical
            // range is 2.
            Vec3 pos = DefaultRandomPos.getPos(npc, Math.max(3, leash / 2), 2);
            // The check uses the candidate's own y, so only horizontal distance from home counts.
            // Spots outside the leash are dropped, not clamped.
            if (pos != null && pos.distanceToSqr(npc.home.getX(), pos.y, npc.home.getZ()) <= (double) leash * leash) {
                target = pos;
                return true;
            }
            return false;
        }

        /**
         * The goal ends when the path finishes or a target appears.
         */
        @Override public boolean canContinueToUse() { return !npc.getNavigation().isDone() && npc.getTarget() == null; }

        /**
         * 0.85 is a multiplier on movement speed, so both the walk home and wandering are slower
         * than full speed.
         */
        @Override public void start() { npc.getNavigation().moveTo(target.x, target.y, target.z, 0.85D); }
    }

    public Component nameComponent() {
        // For example, id "smith" gives the key npc.beldatro.smith; without a translation the
        // stored name is shown.
        return Component.translatableWithFallback("npc.beldatro." + npcId, npcName);
    }

    public void setBed(BlockPos pos) { this.bed = pos; }

    public void leaveAt(long gameTime) { this.leaveAt = gameTime; }

    /** Frozen in place while asleep. */
    @Override protected boolean isImmobile() { return isSleeping() || super.isImmobile(); }

    /** Go to bed at night, wake up in the morning. */
    private void sleepRoutine() {
        if (bed == null) return;
        // Day time is folded into one 24000-tick day, and night runs from 13000 to 23000
        // inclusive. For example, a day time of 37000 folds to 13000 and counts as night.
        long t = level().getDayTime() % 24000L;
        boolean night = t >= 13000L && t <= 23000L;
        if (night) {
            if (!isSleeping()) {
                // A squared distance of 4 means within 2 blocks of the bed's bottom centre. Sleep
                // starts only if the block there is still a bed; otherwise the NPC stays awake
                // beside it.
                if (distanceToSqr(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5) <= 4.0) {
                    if (level().getBlockState(bed).getBlock() instanceof BedBlock) {
                        startSleeping(bed);
                    }
                } else if (getNavigation().isDone()) {
                    getNavigation().moveTo(bed.getX() + 0.5, bed.getY(), bed.getZ() + 0.5, 0.9D);
                }
            }
        } else if (isSleeping()) {
            // Once the time is outside the night window, a sleeping NPC wakes on the next check.
            stopSleeping();
        }
    }

    /** Display a short speech bubble then revert to the name. */
    public void say(String text) {
        // The name becomes "Name: text" in yellow and shows above the head, because the custom
        // name is visible.
        setCustomName(Component.empty().append(nameComponent()).append(Component.literal(": " + text))
                .withStyle(ChatFormatting.YELLOW));
        // 100 ticks is five seconds at 20 ticks per second.
        speechTicks = 100;
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server logic; clients only render the synced state.
        if (level().isClientSide) return;
        // This runs first, so a departing NPC does no more work on the tick it is removed.
        if (leaveAt > 0 && level().getGameTime() >= leaveAt) { discard(); return; }
        // The pre-decrement reaches 0 once per say, so the name is restored once and not rewritten
        // on later ticks.
        if (speechTicks > 0 && --speechTicks == 0) setCustomName(nameComponent());
        if (tickCount % 20 == 0) sleepRoutine();
        // Guard shows its weapon while defending.
        if (tickCount % 10 == 0 && "guard".equals(role)) {
            // Only emptiness is compared, so the slot is set when switching between sword and
            // empty hand, not rewritten every 10 ticks.
            ItemStack want = getTarget() != null ? new ItemStack(Items.IRON_SWORD) : ItemStack.EMPTY;
            if (getMainHandItem().isEmpty() != want.isEmpty()) setItemSlot(EquipmentSlot.MAINHAND, want);
        }
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Off-hand interactions pass, so one click does not start the dialogue twice.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // Sleeping NPCs don't talk.
        if (!level().isClientSide && isSleeping()) {
            if (player instanceof ServerPlayer sp) {
                RpgManager.bar(sp, "%s is sleeping... Zzz.", Lang.tr(sp, npcName));
            }
            // Returning here stops dialogue from starting. The client never enters this branch and
            // falls through to the final return.
            return InteractionResult.sidedSuccess(false);
        }
        if (!level().isClientSide && player instanceof ServerPlayer sp) {
            // The NPC stops its current path and turns to the player before the dialogue starts.
            getNavigation().stop();
            getLookControl().setLookAt(player);
            DialogueManager.start(sp, this, dialogue);
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Only damage that bypasses invulnerability lands.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            return super.hurt(source, amount);
        }
        // The 60-tick threshold throttles complaints. After a say sets the counter to 100, further
        // hits stay silent for 41 ticks, until it drops to 59. Each complaint also costs the
        // attacker 1 "city" reputation.
        if (!level().isClientSide && source.getEntity() instanceof ServerPlayer sp && speechTicks < 60) {
            say(Lang.tr(sp, "Ouch! Why did you do that?!"));
            RpgManager.addRep(sp, "city", -1);
        }
        // Returning false reports that no damage was taken, so ordinary hits neither hurt nor kill
        // the NPC.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double dist) { return false; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putString("npcId", npcId);
        tag.putString("npcName", npcName);
        tag.putString("role", role);
        tag.putString("dialogue", dialogue);
        tag.putString("shop", shop);
        tag.putString("skin", entityData.get(SKIN));
        tag.putFloat("scale", entityData.get(SCALE));
        // home is always written as a packed long. bed and leaveAt are written only when set; on
        // load, a missing bed becomes null and a missing leaveAt becomes 0.
        tag.putLong("home", home.asLong());
        if (bed != null) tag.putLong("bed", bed.asLong());
        if (leaveAt > 0) tag.putLong("leaveAt", leaveAt);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        npcId = tag.getString("npcId");
        npcName = tag.getString("npcName");
        // An empty or missing role or skin falls back to the same defaults a fresh NPC has.
        // getLong returns 0 for a missing leaveAt, so NPCs saved without one stay.
        role = tag.getString("role").isEmpty() ? "villager" : tag.getString("role");
        dialogue = tag.getString("dialogue");
        shop = tag.getString("shop");
        entityData.set(SKIN, tag.getString("skin").isEmpty() ? "villager_a" : tag.getString("skin"));
        entityData.set(SCALE, tag.contains("scale") ? tag.getFloat("scale") : 1.0f);
        home = tag.contains("home") ? BlockPos.of(tag.getLong("home")) : BlockPos.ZERO;
        bed = tag.contains("bed") ? BlockPos.of(tag.getLong("bed")) : null;
        leaveAt = tag.getLong("leaveAt");
        // With an empty stored name the NPC is not renamed here.
        if (!npcName.isEmpty()) { setCustomName(nameComponent()); setCustomNameVisible(true); }
        // The role has just been read, so the goals are rebuilt to match it.
        rebuildGoals();
    }

    // ---- accessors ----
    public String npcId() { return npcId; }
    public String npcName() { return npcName; }
    public String shopId() { return shop; }
    public String role() { return role; }

    /**
     * This reads synced data, so it gives the same value on client and server.
     */
    @Override public String skinName() { return entityData.get(SKIN); }

    @Override public float modelScale() { return entityData.get(SCALE); }
}
