/*
 * A server-side party companion mob whose strength, speech and behaviour come from a
 * CompanionRecord and from its owner's RPG data. setup binds it to an owner and skin, then refresh
 * turns game time since last feeding and sleep into hunger and tiredness stages that scale its
 * attributes. Each server tick, tick handles the swallowed and downed states, the nameplate,
 * regeneration and the held weapon. customServerAiStep drives sleeping, rescuing a downed owner or
 * a downed companion, picking targets, abilities and banter. hurt turns lethal hits into a downed
 * state, ignores player hits and sometimes lets a giant toad swallow her, and these states keep
 * her immobile until a timer, a rescuer or the toad's death ends them.
 */
package com.beldatro.entity;

import com.beldatro.data.CompanionRecord;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.dialogue.DialogueManager;
import com.beldatro.registry.ModEntities;
import com.beldatro.registry.ModItems;
import com.beldatro.rpg.CompanionManager;
import com.beldatro.rpg.RpgManager;
import com.beldatro.util.Lang;
import com.beldatro.util.Scheduler;
import com.beldatro.world.Spawn;

import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Autonomous party companions. Personality is built from RPG state: hunger, tiredness,
 * friendship with the owner, rescues and ambient banter.
 */
public class CompanionEntity extends PathfinderMob implements SkinProvider {
    /**
     * Synced to clients so skinName can return the skin on both sides; setup writes "aqua" for the
     * aqua kind and "mulher" for every other kind.
     */
    private static final EntityDataAccessor<String> SKIN =
            SynchedEntityData.defineId(CompanionEntity.class, EntityDataSerializers.STRING);

    /**
     * Compared, with a strict greater-than, against game ticks since the record's last feeding;
     * 24000 ticks is one in-game day, so she is hungry after more than one day and starving after
     * more than two.
     */
    private static final long HUNGRY = 24000;
    private static final long STARVING = 48000;
    /**
     * The same day-length steps for ticks awake since the record's last sleep: more than one, two
     * or three days give tiredness stages 1, 2 and 3.
     */
    private static final long TIRED1 = 24000;
    private static final long TIRED2 = 48000;
    private static final long TIRED3 = 72000;

    /**
     * 1200 ticks, which is 60 seconds at 20 ticks per second; a downed companion no one revives
     * gets up by herself at half health when this runs out.
     */
    public static final int DOWN_TICKS = 20 * 60;

    /**
     * Idle lines for friendship levels below 3; speak picks one at random.
     */
    private static final String[] AQUA_IDLE = {
            "Hey, you do know I'm a GODDESS, right? You could treat me better!",
            "I'm thirsty... isn't there a tavern around here?",
            "That town should have a statue of me. Bigger than Eris's.",
            "I could purify this entire place, you know? When I feel like it.",
            "Shall we go back to the Guild? I'm bored and my feet hurt.",
            "If a giant toad shows up, you go first, okay?"
    };
    /**
     * Idle lines for friendship level 3 or 4.
     */
    private static final String[] AQUA_FRIEND = {
            "You know... you're not so bad, adventurer.",
            "If you fall I'll pick you up. For free! ...This time."
    };
    /**
     * Idle lines for friendship level 5 and above.
     */
    private static final String[] AQUA_BEST = {
            "You're my best friend... don't tell Eris!",
            "Thanks for taking me along. Really."
    };

    /**
     * uid, kind and displayName hold these defaults until setup copies them from the record.
     */
    private String uid = "";
    private String kind = "aqua";
    private String displayName = "Aqua";
    /**
     * Null until setup runs; tick discards any server-side companion that still has no owner.
     */
    private UUID ownerUuid;
    private int level = 1;
    /**
     * When set, the follow goal never starts and a target is only taken if it is within 6 blocks
     * of her.
     */
    public boolean stay;
    /**
     * When set, goTo always pathfinds and never teleports.
     */
    public boolean noTeleport;
    /** 0 fine, 1 hungry, 2 starving */
    private int hunger;
    /** 0 rested, 1 to 3 increasingly tired */
    private int tired;
    /**
     * Game time of the last speak that got past the rate limit; non-urgent triggers need 100 ticks
     * since then.
     */
    private long lastSpeak;
    /**
     * nextHeal through nextTiredTalk are game-time deadlines; each ability or remark waits until
     * the game time reaches its field. All start at 0, so each one is ready at once.
     */
    private long nextHeal;
    private long nextPurify;
    private long nextIdle;
    private long nextBolt;
    private long nextTiredTalk;

    /**
     * Ticks left before the nameplate drops the last spoken line; say sets it to 100.
     */
    private int speechTicks;
    /**
     * Ticks left in the downed state; any value above 0 means downed.
     */
    private int downedTicks;
    /**
     * Revive progress shared by rescue, which adds 1 per AI step and needs 60, and
     * rescueCompanion, which adds 10 per call and needs 80; each resets it when it has to walk or
     * finishes.
     */
    private int channel;
    /**
     * Game time before which rescue makes no new attempt after a failed spell.
     */
    private long retryAt;
    /**
     * Held in the main hand only while she has a target; tick swaps it in and out.
     */
    private ItemStack weapon = ItemStack.EMPTY;
    /**
     * UUID of the toad holding her; non-null means swallowed, and both tick and hurt treat her
     * differently while it is set.
     */
    private UUID swallowedBy;
    /**
     * True while she sleeps on the floor because no free bed was found near the owner.
     */
    private boolean floorSleep;

    public CompanionEntity(EntityType<? extends CompanionEntity> type, Level level) {
        super(type, level);
        // Keeps the mob from despawning; removeWhenFarAway also returns false.
        this.setPersistenceRequired();
    }

    /**
     * Base values only; refresh overwrites max health, attack damage and speed from the record's
     * level and state.
     */
    public static AttributeSupplier.Builder attrs() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 30)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 2)
                .add(Attributes.FOLLOW_RANGE, 32);
    }

    /**
     * Server-side binding to an owner. refresh runs before setHealth so her health fills the
     * level-scaled maximum and not the 30 from attrs.
     */
    public void setup(CompanionRecord rec, ServerPlayer owner) {
        this.uid = rec.uid;
        this.kind = rec.kind;
        this.displayName = rec.name;
        this.ownerUuid = owner.getUUID();
        this.entityData.set(SKIN, rec.kind.equals("aqua") ? "aqua" : "mulher");
        this.setCustomName(Component.literal(displayName));
        this.setCustomNameVisible(true);
        refresh(rec);
        this.setHealth(this.getMaxHealth());
    }

    /**
     * Recomputes hunger and tiredness from the record and rescales stats. Example: level 5, hungry
     * (1), tiredness 2 gives damage multiplier min(0.50, 0.75) = 0.50, so attack is (2 + 2.0) ×
     * 0.5 = 2.0; speed multiplier min(0.80, 0.85) = 0.80, so speed is 0.24; max health is 30 + 10
     * = 40. Each multiplier takes the harsher of the two conditions.
     */
    public void refresh(CompanionRecord rec) {
        this.level = rec.level;
        this.stay = rec.stay;
        this.noTeleport = rec.noTeleport;
        long gt = level().getGameTime();
        long since = gt - rec.lastFed;
        int newHunger = since > STARVING ? 2 : since > HUNGRY ? 1 : 0;
        // Only a rise in stage triggers a remark, checked against the stage held before this call,
        // so calling refresh again with unchanged data stays silent.
        if (newHunger > hunger && !level().isClientSide) {
            speak(newHunger == 2 ? "starving" : "hungry");
        }
        hunger = newHunger;
        long awake = gt - rec.lastSlept;
        int newTired = awake > TIRED3 ? 3 : awake > TIRED2 ? 2 : awake > TIRED1 ? 1 : 0;
        // The trigger string becomes "tired1", "tired2" or "tired3", matching the cases in speak.
        if (newTired > tired && !level().isClientSide) speak("tired" + newTired);
        tired = newTired;

        // stats as multipliers of level base
        double dmgMul = Math.min(hunger == 2 ? 0.20 : hunger == 1 ? 0.50 : 1.0,
                tired == 3 ? 0.50 : tired == 2 ? 0.75 : tired == 1 ? 0.90 : 1.0);
        // Tiredness stage 1 lowers damage but not speed; only stages 2 and 3 slow her.
        double spdMul = Math.min(hunger == 2 ? 0.45 : hunger == 1 ? 0.80 : 1.0,
                tired == 3 ? 0.60 : tired == 2 ? 0.85 : 1.0);
        var hp = getAttribute(Attributes.MAX_HEALTH);
        if (hp != null) hp.setBaseValue(30 + rec.level * 2.0);
        var atk = getAttribute(Attributes.ATTACK_DAMAGE);
        if (atk != null) atk.setBaseValue((2.0 + rec.level * 0.4) * dmgMul);
        var spd = getAttribute(Attributes.MOVEMENT_SPEED);
        if (spd != null) spd.setBaseValue(0.3 * spdMul);

        // The record's weapon is copied so the entity never shares the stack with the record; an
        // aqua without one gets the apprentice staff, and other kinds fight empty-handed.
        if (!rec.weapon.isEmpty()) this.weapon = rec.weapon.copy();
        else if (kind.equals("aqua")) this.weapon = new ItemStack(ModItems.APPRENTICE_STAFF.get());
        else this.weapon = ItemStack.EMPTY;
    }

    public int hungerStage() { return hunger; }
    public int tiredStage() { return tired; }
    public boolean isDowned() { return downedTicks > 0; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SKIN, "aqua");
    }

    @Override
    protected void registerGoals() {
        // Lower numbers take precedence. Melee at 2 outranks following at 4, and FollowOwnerGoal
        // also refuses to run while a target is set.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.2, true));
        this.goalSelector.addGoal(4, new FollowOwnerGoal(this));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 8.0f));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    /** Downed, swallowed or sleeping companions cannot move at all. */
    @Override
    protected boolean isImmobile() {
        // These flags also make her AI step stop running, which is why tick calls
        // customServerAiStep itself to wake a sleeping companion.
        return downedTicks > 0 || swallowedBy != null || floorSleep || this.isSleeping() || super.isImmobile();
    }

    /**
     * Walks her toward the owner. It starts beyond 5 blocks (squared 25) and keeps going until
     * within about 2.45 blocks (squared 6). The gap stops it switching on and off at a single
     * distance.
     */
    private static final class FollowOwnerGoal extends Goal {
        private final CompanionEntity c;
        private int recalc;

        FollowOwnerGoal(CompanionEntity c) {
            this.c = c;
            setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            ServerPlayer o = c.owner();
            return o != null && !c.stay && !c.isDowned()
                    && c.getTarget() == null && c.distanceToSqr(o) > 25;
        }

        @Override
        public boolean canContinueToUse() {
            ServerPlayer o = c.owner();
            return o != null && !c.stay && !c.isDowned()
                    && c.getTarget() == null && c.distanceToSqr(o) > 6;
        }

        @Override
        public void tick() {
            ServerPlayer o = c.owner();
            if (o == null) return;
            // recalc starts at 0, so the first tick paths at once; after that a new path or
            // teleport is issued every 10 goal ticks.
            if (--recalc <= 0) {
                recalc = 10;
                c.goTo(o, 1.3);
            }
        }
    }

    /** Pathfind; if hopelessly far (>24) and allowed, teleport. */
    void goTo(LivingEntity target, double speed) {
        // Squared distance against 576 (24 blocks). A teleport also needs the target standing on
        // the ground and puts her one block over on x and z at the target's height.
        if (distanceToSqr(target) > 24 * 24 && !noTeleport && target.onGround()) {
            getNavigation().stop();
            moveTo(target.getX() + 1, target.getY(), target.getZ() + 1, this.getYRot(), this.getXRot());
        } else {
            getNavigation().moveTo(target, speed);
        }
    }

    /**
     * Null when no owner is set, when the owner is not a player in this same level, or on the
     * client, where players are not ServerPlayer instances.
     */
    public ServerPlayer owner() {
        if (ownerUuid == null) return null;
        Player p = level().getPlayerByUUID(ownerUuid);
        return p instanceof ServerPlayer sp ? sp : null;
    }

    public boolean isOwnedBy(Player p) {
        return ownerUuid != null && ownerUuid.equals(p.getUUID());
    }

    public UUID ownerUuid() { return ownerUuid; }
    public String uid() { return uid; }
    public String kind() { return kind; }
    public String displayName() { return displayName; }

    /**
     * The line is translated for the owner, or with a null player when none is online. Chat goes
     * only to the owner, but the nameplate always shows the line for 100 ticks until tick resets
     * it.
     */
    public void say(String en, Object... args) {
        ServerPlayer o = owner();
        String line = Lang.tr(o, en, args);
        if (o != null) {
            o.sendSystemMessage(Component.literal("<" + displayName + "> ")
                    .withStyle(ChatFormatting.AQUA)
                    .append(Component.literal(line).withStyle(ChatFormatting.WHITE)));
        }
        this.setCustomName(Component.literal(displayName + ": " + line).withStyle(ChatFormatting.AQUA));
        speechTicks = 100;
    }

    /** Context-triggered banter, rate limited. */
    public void speak(String trigger) {
        long gt = level().getGameTime();
        boolean urgent = trigger.equals("revived") || trigger.equals("rescue_start")
                || trigger.equals("downed") || trigger.equals("fed");
        if (!urgent && gt - lastSpeak < 100) return;
        lastSpeak = gt;
        int fl = 0;
        ServerPlayer o = owner();
        // Friendship counts only while the owner is online; otherwise it stays 0 and idle lines
        // come from the basic pool.
        if (o != null) fl = RpgManager.data(o).friendLevel(kind);
        String s = switch (trigger) {
            case "idle" -> fl >= 5 ? pick(AQUA_BEST) : fl >= 3 ? pick(AQUA_FRIEND) : pick(AQUA_IDLE);
            case "kill" -> pick(new String[]{
                    "Nice! That was thanks to my blessing, obviously.",
                    "I helped! See? I helped!",
                    "Another one! The goddess approves."});
            case "hurt" -> pick(new String[]{
                    "Careful!! If you fall, who's going to buy my drinks?!",
                    "Aaah! Heal yourself quickly, I'm... nearby!"});
            case "levelup" -> "Leveled up? Obviously thanks to me. Thank me with sake.";
            case "rank" -> "New rank! I deserve half the credit.";
            case "quest_accept" -> "A quest? Easy! I'll handle everything... you go first.";
            case "quest_done" -> "A reward! Let's spend it all on sake! ...Okay, on food.";
            case "night" -> "It's dark... I'm NOT scared. It's just that the undead stink.";
            case "rain" -> "Rain? I'm the goddess of water! This puts me in a good mood.";
            case "heal" -> "Heal! You can thank me later.";
            case "heal_fail" -> "Oops! I healed the monster instead of you... It was an accident!";
            case "purify" -> "Turn Undead!! Feel the power of a goddess!";
            case "rescue_start" -> "Hang in there! The goddess has arrived! Sacred Resurrection!";
            case "rescue_fail" -> "Uh... the spell failed?! Wait! I'll try again!";
            case "revived" -> "Done! Full health! You can call me a goddess from now on.";
            case "downed" -> "Ow ow ow... somebody help me...";
            case "hungry" -> "I'm hungry... goddesses need to eat too, you know?";
            case "starving" -> "I... am going to faint... please, food...";
            case "fed" -> "Delicious! You're the best adventurer ever!";
            case "hit" -> "You hit me?! I'm telling Eris!";
            case "sleepy" -> pick(new String[]{
                    "I'm sleepy... adventurers need to sleep too, you know?",
                    "It's already night! Where's a bed? I'm a goddess, I deserve a soft bed."});
            case "floor" -> "Sleeping on the FLOOR is awful! My back! A goddess deserves a bed!!";
            case "bed" -> "Zzz... finally a bed... Zzz...";
            case "tired1" -> "Ugh, my back hurts a little... I miss sleeping in a real bed.";
            case "tired2" -> "I'm so sleepy... everything hurts and my legs feel heavy. A bed, please!";
            case "tired3" -> "I... can't even lift my staff... I haven't slept in forever... I need a BED. Now.";
            // Chosen by the current tiredness stage: 3 dozes off, 2 complains of pain, and 1 asks
            // for a nap.
            case "tired_talk" -> tired >= 3 ? "Zzz... huh? I'm awake! ...I need to sleep in a bed."
                    : tired == 2 ? "My neck hurts... and my eyes are closing..."
                    : "I could use a nap in a proper bed...";
            // Unknown triggers say nothing, but they still used up the rate-limit window above.
            default -> null;
        };
        if (s != null) say(s);
    }

    /**
     * Uniform random choice; the array must not be empty or nextInt throws.
     */
    private String pick(String[] options) {
        return options[getRandom().nextInt(options.length)];
    }

    // ---------------------------------------------------------------- crisis

    public void knockDown() {
        // Health 1 and a cleared target and path; the main hand is emptied, and tick does not
        // re-equip while downed because it returns early.
        downedTicks = DOWN_TICKS;
        this.setTarget(null);
        this.getNavigation().stop();
        this.setHealth(1);
        this.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        ServerPlayer o = owner();
        // She speaks first, so the red state name replaces her line on the nameplate.
        speak("downed");
        this.setCustomName(Component.literal(displayName + Lang.tr(o, " (downed)")).withStyle(ChatFormatting.RED));
    }

    /**
     * Health is at least 2: with max health 40, a fraction of 0.5 gives 20, and a tiny fraction
     * still gives 2. channel is reset so a later rescue starts from zero.
     */
    public void revive(float fraction, boolean announce) {
        downedTicks = 0;
        channel = 0;
        this.setHealth(Math.max(2f, getMaxHealth() * fraction));
        this.setCustomName(Component.literal(displayName));
        if (announce) speak("revived");
    }

    @Override
    public void tick() {
        // The base tick runs on both sides; everything below is server-only.
        super.tick();
        if (level().isClientSide) return;
        if (ownerUuid == null) {
            discard();
            return;
        }
        // Swallowed is checked before downed, and both return before regeneration, nameplate reset
        // and weapon sync, so none of those run in either state.
        if (swallowedBy != null) {
            tickSwallowed();
            return;
        }
        if (downedTicks > 0) {
            // When the countdown reaches zero she revives herself at half health and announces it.
            if (--downedTicks == 0) revive(0.5f, true);
            return;
        }
        // Asleep she is immobile, so her AI step, which wakes her, does not run; it is called here
        // once her owner is up.
        if ((this.isSleeping() || floorSleep) && owner() != null && !owner().isSleeping()) customServerAiStep();
        // Restores the plain name once a spoken line has been shown for its 100 ticks.
        if (speechTicks > 0 && --speechTicks == 0) this.setCustomName(Component.literal(displayName));
        // Regenerates 0.5 health every 20 ticks, about 0.5 per second, until full.
        if (this.tickCount % 20 == 0 && this.getHealth() < this.getMaxHealth()) this.heal(0.5f);
        // Every 10 ticks the main hand is set to the weapon if she has a target and to nothing if
        // not. A copy is held so the stored weapon is never the stack in her hand.
        if (this.tickCount % 10 == 0) {
            ItemStack want = getTarget() != null ? weapon : ItemStack.EMPTY;
            if (!ItemStack.matches(getMainHandItem(), want)) {
                this.setItemSlot(EquipmentSlot.MAINHAND, want.copy());
            }
        }
    }

    @Override
    protected void customServerAiStep() {
        // Base AI runs first; the checks below return early without undoing it.
        super.customServerAiStep();
        if (downedTicks > 0 || swallowedBy != null) return; // owned by timer / toad
        ServerPlayer o = owner();
        // An offline owner or one in another dimension stops all companion logic here.
        if (o == null || o.level() != this.level()) return;
        // While the owner sleeps she only tries to bed down, once; when the owner is up she rises,
        // and a floor sleeper complains on waking.
        if (o.isSleeping()) {
            // owner in bed: settle into a nearby free bed
            if (!this.isSleeping() && !floorSleep) tryBed(o);
            return;
        } else if (this.isSleeping() || floorSleep) {
            if (this.isSleeping()) this.stopSleeping();
            if (floorSleep) { floorSleep = false; speak("floor"); }
        }
        long gt = level().getGameTime();
        PlayerRpgData od = RpgManager.data(o);

        // revive the owner first
        if (od.downedUntil > gt) {
            // Rescuing the owner skips targeting, abilities and banter for this step.
            rescue(o, od, gt);
            return;
        }

        // Targeting, abilities and banter run every 10 ticks; the weather remark and the bolt
        // below are checked on every AI step.
        if (this.tickCount % 10 == 0) {
            // team up on downed companions
            if (rescueCompanion()) return;
            LivingEntity t = getTarget();
            // The current target is kept unless it is gone, dead, more than 24 blocks from the
            // owner or no longer valid.
            if (t == null || !t.isAlive() || t.distanceToSqr(o) > 24 * 24 || !valid(t, o)) {
                t = pickTarget(o);
            }
            // A companion told to stay only takes a target within 6 blocks; otherwise she keeps
            // her old one.
            if (!stay || (t != null && t.distanceToSqr(this) < 6 * 6)) this.setTarget(t);

            // abilities scale with level
            if (kind.equals("aqua")) aquaAbilities(o, gt);

            // idle banter
            if (gt >= nextIdle) {
                // Next idle remark falls 1200 to 2999 ticks later, since nextInt(1800) returns 0
                // to 1799.
                nextIdle = gt + 1200 + getRandom().nextInt(1800);
                speak("idle");
            }

            // tiredness commentary
            if (tired > 0 && gt >= nextTiredTalk) {
                // Tiredness remarks recur every 3600 to 5999 ticks while any stage is above 0.
                nextTiredTalk = gt + 3600 + getRandom().nextInt(2400);
                speak("tired_talk");
            }
        }

        // night / weather spontaneous commentary
        if (this.tickCount % 400 == 0 && getRandom().nextInt(3) == 0) {
            if (level().isNight()) speak(getRandom().nextBoolean() ? "night" : "sleepy");
            else if (level().isRaining()) speak("rain");
        }

        // The bolt needs a target between about 2.45 and 13 blocks away in line of sight, with a
        // 50-tick cooldown. It deals current attack damage plus 1.5, for example 4.0 + 1.5 = 5.5
        // magic damage.
        LivingEntity t = getTarget();
        // Aqua's blessed bolt
        if (kind.equals("aqua") && t != null && gt >= nextBolt
                && distanceToSqr(t) > 6 && distanceToSqr(t) < 13 * 13 && hasLineOfSight(t)) {
            nextBolt = gt + 50;
            t.hurt(level().damageSources().indirectMagic(this, this), (float)getAttributeValue(Attributes.ATTACK_DAMAGE) + 1.5f);
            ((ServerLevel) level()).sendParticles(ParticleTypes.SPLASH, t.getX(), t.getY() + 1, t.getZ(), 12, 0.3, 0.4, 0.3, 0.1);
        }
    }

    /**
     * Order of preference: the mob the owner hit in the last 100 of the owner's ticks, then the
     * mob that hit the owner in that time, then the nearest valid mob within 14 blocks that
     * targets the owner or her. Returns null if none qualify.
     */
    private LivingEntity pickTarget(ServerPlayer o) {
        LivingEntity hurtMob = o.getLastHurtMob();
        if (hurtMob != null && hurtMob.isAlive()
                && o.tickCount - o.getLastHurtMobTimestamp() < 100 && valid(hurtMob, o)) {
            return hurtMob;
        }
        LivingEntity hurtByMob = o.getLastHurtByMob();
        if (hurtByMob != null && hurtByMob.isAlive()
                && o.tickCount - o.getLastHurtByMobTimestamp() < 100 && valid(hurtByMob, o)) {
            return hurtByMob;
        }
        Mob best = null;
        for (Mob m : level().getEntitiesOfClass(Mob.class, o.getBoundingBox().inflate(14))) {
            if ((m.getTarget() == o || m.getTarget() == this) && m.isAlive() && valid(m, o)) {
                if (best == null || m.distanceToSqr(o) < best.distanceToSqr(o)) best = m;
            }
        }
        return best;
    }

    private boolean valid(LivingEntity e, ServerPlayer o) {
        // Players, town NPCs and other companions are never targets, whoever attacked whom.
        return e != o && e != this && !(e instanceof Player)
                && !(e instanceof TownNpcEntity) && !(e instanceof CompanionEntity)
                // stay within 20 blocks of the owner
                && e.distanceToSqr(o) <= 20 * 20
                // and roughly level with them
                && Math.abs(e.getY() - o.getY()) <= 8
                && (hasLineOfSight(e) || o.hasLineOfSight(e));
    }

    // ---------------------------------------------------------------- rescue

    private void rescue(ServerPlayer o, PlayerRpgData od, long gt) {
        // No target while rescuing. After a failure nothing happens until retryAt.
        this.setTarget(null);
        if (gt < retryAt) return;
        // Beyond 3 blocks she walks, pathing every 10 ticks, and channel resets, so being pulled
        // away restarts the 60-step cast.
        if (distanceToSqr(o) > 3 * 3) {
            if (this.tickCount % 10 == 0) goTo(o, 1.5);
            channel = 0;
            return;
        }
        getNavigation().stop();
        this.getLookControl().setLookAt(o);
        // The start line plays once per attempt, when channel is still 0.
        if (channel == 0) speak("rescue_start");
        channel++;
        ((ServerLevel) level()).sendParticles(ParticleTypes.END_ROD,
                o.getX(), o.getY() + 1, o.getZ(), 3, 0.3, 0.6, 0.3, 0.02);
        // After 60 AI steps, about 3 seconds, the spell resolves. An aqua fails 15% of the time
        // and then waits 100 ticks before trying again.
        if (channel >= 60) {
            channel = 0;
            // Aqua's famous blunder: 15% chance to fail
            if (kind.equals("aqua") && getRandom().nextFloat() < 0.15f) {
                speak("rescue_fail");
                retryAt = gt + 100;
                return;
            }
            // The actual revival of the owner happens in CompanionManager.revivePlayer.
            CompanionManager.revivePlayer(o, this);
        }
    }

    private boolean rescueCompanion() {
        // Finds downed companions of the same owner within 24 blocks; the first in list order is
        // chosen, not the nearest.
        List<CompanionEntity> list = level().getEntitiesOfClass(CompanionEntity.class,
                getBoundingBox().inflate(24), c -> c != this && c.isDowned()
                        && c.ownerUuid != null && c.ownerUuid.equals(ownerUuid));
        if (list.isEmpty()) { channel = 0; return false; }
        CompanionEntity d = list.get(0);
        // Farther than 2 blocks (squared 4) she walks over and channel restarts. Returning true
        // tells the caller to skip targeting this round.
        if (distanceToSqr(d) > 4) {
            getNavigation().moveTo(d, 1.4);
            channel = 0;
            return true;
        }
        getNavigation().stop();
        // Called every 10 ticks, so 10 per call reaches 80 after 8 calls, about 80 ticks, and then
        // a full-health revive.
        channel += 10;
        ((ServerLevel) level()).sendParticles(ParticleTypes.HEART,
                d.getX(), d.getY() + 1.5, d.getZ(), 2, 0.3, 0.3, 0.3, 0);
        if (channel >= 80) {
            channel = 0;
            d.revive(1.0f, true);
        }
        return true;
    }

    /**
     * Runs every 10 ticks for the aqua kind only.
     */
    private void aquaAbilities(ServerPlayer o, long gt) {
        // heal the owner when they are low
        if (gt >= nextHeal && o.getHealth() < o.getMaxHealth() * 0.5f && distanceToSqr(o) < 10 * 10) {
            // The 900-tick cooldown starts whether the heal works or fails. Example: level 4 heals
            // 6 + 2 = 8 health.
            nextHeal = gt + 900;
            if (getRandom().nextFloat() < 0.12f) {
                speak("heal_fail"); // she healed the wrong one
            } else {
                o.heal(6 + level * 0.5f);
                ((ServerLevel) level()).sendParticles(ParticleTypes.HEART,
                        o.getX(), o.getY() + 1.8, o.getZ(), 6, 0.3, 0.3, 0.3, 0);
                speak("heal");
            }
        }
        // turn undead on aggressive undead around the owner
        if (gt >= nextPurify) {
            // Only living undead within 8 blocks of the owner that already have a target are hit.
            List<Mob> undead = level().getEntitiesOfClass(Mob.class,
                    o.getBoundingBox().inflate(8),
                    mob -> mob.isAlive() && mob.getType().is(EntityTypeTags.UNDEAD) && mob.getTarget() != null);
            if (!undead.isEmpty()) {
                // The 1200-tick cooldown starts only when undead were found, so an empty check is
                // tried again on the next call. Each undead mob takes 8 + level magic damage.
                nextPurify = gt + 1200;
                for (Mob m : undead) m.hurt(level().damageSources().magic(), 8 + level);
                ((ServerLevel) level()).sendParticles(ParticleTypes.END_ROD,
                        o.getX(), o.getY() + 1, o.getZ(), 40, 2, 0.5, 2, 0.05);
                speak("purify");
            }
        }
    }

    /** The toad swallows her; she stays inside until it dies. */
    private void swallow(Monsters.GiantToad toad) {
        // She becomes invisible, and the toad glows for 6000 ticks, five minutes, so the owner can
        // find it.
        swallowedBy = toad.getUUID();
        this.setTarget(null);
        this.getNavigation().stop();
        this.setInvisible(true);
        toad.addEffect(new MobEffectInstance(MobEffects.GLOWING, 6000, 0));
        say("HELP!! The toad swallowed me!! It's all slimy in here!! Kill it, quick!!");
        // Set after say so the red label replaces the spoken line on the nameplate.
        this.setCustomName(Component.literal(displayName + Lang.tr(owner(), " (swallowed!)")).withStyle(ChatFormatting.RED));
    }

    private void tickSwallowed() {
        // A toad this level cannot find, whether dead or unloaded, counts as gone and frees her.
        Entity t = ((ServerLevel) level()).getEntity(swallowedBy);
        if (t != null && t.isAlive()) {
            // Each tick she is moved just above the toad with no velocity, riding it until it is
            // gone, and she yells every 80 ticks.
            moveTo(t.getX(), t.getY() + 0.4, t.getZ(), this.getYRot(), this.getXRot());
            this.setDeltaMovement(Vec3.ZERO);
            if (this.tickCount % 80 == 0) {
                say(pick(new String[]{"GET ME OUT OF HERE!!", "I'm a goddess!! This is outrageous!!", "What a horrible smell!! Help!!"}));
            }
            return;
        }
        // the toad died: gross but alive
        swallowedBy = null;
        this.setInvisible(false);
        this.setCustomName(Component.literal(displayName));
        say("Blergh... I'm covered in slime! I'm never going near a toad again!");
    }

    /** Go to sleep in a free bed near the owner, or on the floor if there is none. */
    private void tryBed(ServerPlayer o) {
        // Scans a 13 × 5 × 13 box around the owner and takes the first unoccupied bed block in
        // scan order; either half of a bed counts.
        BlockPos c = o.blockPosition();
        BlockPos found = null;
        for (BlockPos pos : BlockPos.betweenClosed(c.offset(-6, -2, -6), c.offset(6, 2, 6))) {
            BlockState st = level().getBlockState(pos);
            if (st.getBlock() instanceof BedBlock && !st.getValue(BedBlock.OCCUPIED)) {
                found = pos.immutable();
                break;
            }
        }
        getNavigation().stop();
        if (found != null) {
            // startSleeping puts her in the bed directly with no walking, and markSlept records
            // the sleep that refresh later reads for tiredness.
            startSleeping(found);
            CompanionManager.markSlept(o, kind);
            speak("bed");
        } else {
            // With no bed, the floor complaint comes when the owner wakes, in customServerAiStep.
            floorSleep = true; // no bed: floor crisis
        }
    }

    /** Random one-time incidents. */
    public void incident(int variant) {
        // Needs an online owner and a server level. Variant 0 is the drunk scene; any other value
        // is the spider scare.
        ServerPlayer o = owner();
        if (o == null || !(level() instanceof ServerLevel sl)) return;
        if (variant == 0) { // drunk
            // Slowness with amplifier 1, which is level II, for 400 ticks.
            this.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 400, 1));
            say("Hic! I found some sake... hic... it was for religious purposes!");
            // The follow-up line is skipped if she died before the scheduled task runs.
            Scheduler.later(120, () -> { if (isAlive()) say("Everything is... spinning... but I'm FINE! Hic!"); });
        } else { // spider scare draws goblins
            say("HEEEEELP!! I saw a spider!! EVERYBODY COME HERE!!");
            // Three goblin spawn attempts around her, each aimed at the owner; a failed spawn
            // returns null and is skipped.
            for (int i = 0; i < 3; i++) {
                BlockPos pos = Spawn.around(sl, getX(), getZ(), 12, 16, getRandom());
                Mob m = Spawn.spawn(sl, ModEntities.GOBLIN.get(), pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
                if (m != null) m.setTarget(o);
            }
        }
    }

    /** The goddess has opinions about being summoned. */
    public void rant() {
        String[] lines = {
                "Wait... WHERE am I?! Is this Axel?! I was chosen as... an ITEM?!",
                "You traded me for an adventure bonus!! I'm a GODDESS, you know?!",
                "I want to go back to heaven!! Eris must be laughing at me right now!!",
                "Just you wait! When I get powerful, you'll regret this!",
                "...Fine. At least is there sake here? If there is, I'll forgive you. Maybe."
        };
        for (int i = 0; i < lines.length; i++) {
            final String l = lines[i];
            // Delays grow as 60 + i × 110: 60, 170, 280, 390 and 500. Each line checks she is
            // alive, not removed and still has an online owner.
            Scheduler.later(60 + i * 110, () -> {
                if (isAlive() && !isRemoved() && owner() != null) say(l);
            });
        }
    }

    /** Scripted sake scene. */
    public void sakeScene() {
        String[] lines = {
                "This... this is... SAKE?! From the Axis Order?!",
                "Glub glub glub... PUAH! Now I feel like a goddess again!",
                "Listen here, adventurer... you're the BEST person in this world. I've never told anyone that!",
                "Hic! I promise... hic... to protect you with my divine life! ...But can I have another?"
        };
        for (int i = 0; i < lines.length; i++) {
            final String l = lines[i];
            // Delays of 0, 70, 140 and 210. There is no owner check, so with the owner offline say
            // only updates the nameplate.
            Scheduler.later(i * 70, () -> {
                if (isAlive() && !isRemoved()) say(l);
            });
        }
    }

    // ---------------------------------------------------------------- damage rules

    @Override
    public boolean hurt(DamageSource s, float amount) {
        // Check order matters. While swallowed, only damage that bypasses invulnerability gets
        // through.
        if (swallowedBy != null) return s.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && super.hurt(s, amount);
        // toads love swallowing: 30%
        if (!level().isClientSide && s.getEntity() instanceof Monsters.GiantToad toad
                && getRandom().nextFloat() < 0.3f) {
            swallow(toad);
            return false;
        }
        // downed: only damage that bypasses invulnerability gets through
        if (downedTicks > 0) {
            return s.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && super.hurt(s, amount);
        }
        // Any player's hit is ignored, and it costs the owner 3 friendship, even when someone else
        // hits her.
        if (s.getEntity() instanceof Player) {
            if (!level().isClientSide) {
                speak("hit");
                ServerPlayer o = owner();
                if (o != null) CompanionManager.addFriendship(o, kind, -3);
            }
            return false;
        }
        // would-be lethal hits knock her down instead
        if (!s.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && getHealth() - amount <= 1) {
            if (!level().isClientSide) knockDown();
            return false;
        }
        return super.hurt(s, amount);
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The off-hand event is passed so one click acts only once.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!level().isClientSide && player instanceof ServerPlayer sp) {
            // each companion only answers to its own summoner
            if (!isOwnedBy(sp)) {
                say("I belong to another adventurer!");
            } else if (isDowned()) {
                revive(0.5f, true);
            } else {
                DialogueManager.start(sp, this, kind);
            }
        }
        // Reports success on both sides, even for a non-owner's click.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        return false; // owned entities never despawn
    }

    @Override
    public void addAdditionalSaveData(CompoundTag t) {
        super.addAdditionalSaveData(t);
    }

    @Override
    public String skinName() {
        // Reads the synced value, so the client renders the skin setup chose.
        return this.entityData.get(SKIN);
    }

    @Override
    public float modelScale() {
        // Draws the model slightly smaller than full size.
        return 0.93f;
    }
}
