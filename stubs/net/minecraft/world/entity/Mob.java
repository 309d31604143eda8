// Stand-in for the game's Mob: goals and targets, navigation, looking, persistence, spawn setup and melee.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected int xpReward;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.isClientSide) registerGoals();
    }

    protected void registerGoals() {
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.MAX_HEALTH).add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED).add(Attributes.ARMOR).add(Attributes.ARMOR_TOUGHNESS)
                .add(Attributes.FOLLOW_RANGE, 16);
    }

    /** Vanilla's rule: a mob may spawn where the block below it holds it up. */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level, MobSpawnType reason,
            BlockPos pos, RandomSource random) {
        // The game's rule asks the block below whether it is a valid spawn for this entity type;
        // this stub only asks whether it blocks motion.
        return reason == MobSpawnType.SPAWNER || level.getBlockState(pos.below()).blocksMotion();
    }

    public GoalSelector goalSelector() { return goalSelector; }

    public GoalSelector targetSelector() { return targetSelector; }

    public LivingEntity getTarget() { return target; }

    public void setTarget(@Nullable LivingEntity t) { target = t; }

    public PathNavigation getNavigation() { return navigation; }

    public LookControl getLookControl() { return lookControl; }

    public void setPersistenceRequired() { persistenceRequired = true; }

    public boolean removeWhenFarAway(double distSqr) { return true; }

    public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData data) {
        // Returns the data untouched; the game's mob also rolls a random follow-range bonus and
        // its handedness here.
        return data;
    }

    public InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** A melee hit for the attack damage attribute, with a little knockback. */
    public boolean doHurtTarget(Entity target) {
        float dmg = getAttribute(Attributes.ATTACK_DAMAGE) == null ? 2 : (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        boolean hit = target.hurt(damageSources().mobAttack(this), dmg);
        if (hit && target instanceof LivingEntity le) {
            le.knockback(0.4, Math.sin(Math.toRadians(getYRot())), -Math.cos(Math.toRadians(getYRot())));
            setLastHurtMob(le);
        }
        return hit;
    }

    /**
     * Always false in this stub, unlike the game, which checks for daylight and open sky.
     */
    protected boolean isSunBurnTick() { return false; }

    protected void customServerAiStep() {
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide || !isAlive()) return;
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
        if (isSunBurnTick()) igniteForSeconds(8);
        if (isImmobile()) return;
        targetSelector.tick();
        goalSelector.tick();
        navigation.tick();
        customServerAiStep();
    }
}
