/*
 * Declares every tunable of the mod as a NeoForge ModConfigSpec and builds them in one static
 * block into two specs: COMMON_SPEC holds the "gameplay" and "events" sections, and CLIENT_SPEC
 * holds the "hud" section. Other code reads a value by calling get() on the public field. Client
 * code can also write one back with set() and then save() on its spec, as the HUD toggle key does
 * for HUD_PROGRESS. Each push/pop pair groups the keys defined between them under one section of
 * the config file, so a key's place in the block decides which section it lives in.
 */
package com.beldatro;

import net.neoforged.neoforge.common.ModConfigSpec;

/** All tunables. Common = server gameplay, client = HUD. */
public final class Config {

    /**
     * Built from the gameplay and events sections; every gameplay field below is assigned before
     * this spec is built.
     */
    public static final ModConfigSpec COMMON_SPEC;
    /**
     * Built from the hud section only. Its values belong to the local client, and ClientEvents
     * saves this spec after flipping HUD_PROGRESS.
     */
    public static final ModConfigSpec CLIENT_SPEC;

    // Gameplay
    public static final ModConfigSpec.DoubleValue XP_MULT;
    /**
     * The fields are grouped here for reading, but the static block decides the file section.
     * EVENT_SPAWN_MULT and PARTY_MISSION_MINUTES are defined under "events", not "gameplay".
     */
    public static final ModConfigSpec.DoubleValue MONEY_MULT;
    public static final ModConfigSpec.DoubleValue MONSTER_HP_MULT;
    public static final ModConfigSpec.DoubleValue MONSTER_DMG_MULT;
    public static final ModConfigSpec.DoubleValue SKILL_DMG_MULT;
    public static final ModConfigSpec.DoubleValue COOLDOWN_MULT;
    public static final ModConfigSpec.DoubleValue MANA_REGEN_MULT;
    public static final ModConfigSpec.DoubleValue EVENT_SPAWN_MULT;
    public static final ModConfigSpec.IntValue START_MONEY;
    public static final ModConfigSpec.IntValue REG_FEE;
    public static final ModConfigSpec.IntValue MAX_COMPANIONS;
    public static final ModConfigSpec.IntValue PARTY_MISSION_MINUTES;
    public static final ModConfigSpec.IntValue DEATH_MONEY_LOSS_PERCENT;
    public static final ModConfigSpec.IntValue CITY_DISTANCE;
    public static final ModConfigSpec.BooleanValue AUTO_INTRO;
    public static final ModConfigSpec.BooleanValue EXPLOSION_BREAKS_BLOCKS;
    public static final ModConfigSpec.BooleanValue QUESTS_ENABLED;
    public static final ModConfigSpec.BooleanValue COMPANIONS_ENABLED;
    public static final ModConfigSpec.BooleanValue EVENTS_ENABLED;
    public static final ModConfigSpec.BooleanValue PARTY_MISSIONS_ENABLED;
    public static final ModConfigSpec.BooleanValue DIALOGUES_ENABLED;
    public static final ModConfigSpec.DoubleValue EVENT_FREQ_MULT;

    // HUD (client)
    public static final ModConfigSpec.BooleanValue HUD_STATS;
    public static final ModConfigSpec.BooleanValue HUD_PROGRESS;
    public static final ModConfigSpec.BooleanValue HUD_SKILLS;
    public static final ModConfigSpec.BooleanValue HUD_TRACKER;
    public static final ModConfigSpec.DoubleValue HUD_SCALE;

    static {
        // The builder's state is ordered: comment() attaches to the next define call only, and
        // push() opens a section that stays open until the matching pop().
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        b.push("gameplay");
        // defineInRange gives a default plus inclusive bounds that the spec checks against the
        // file's value. A 0.0 lower bound allows a multiplier to switch its effect off entirely.
        XP_MULT = b.comment("Multiplicador de XP do RPG")
                .defineInRange("xpMultiplier", 1.0D, 0.0D, 100.0D);
        MONEY_MULT = b.comment("Multiplicador de dinheiro (Eris) ganho")
                .defineInRange("moneyMultiplier", 1.0D, 0.0D, 100.0D);
        MONSTER_HP_MULT = b.comment("Multiplicador de vida dos monstros do mod (dificuldade)")
                .defineInRange("monsterHealthMultiplier", 1.0D, 0.1D, 20.0D);
        MONSTER_DMG_MULT = b.comment("Multiplicador de dano dos monstros do mod (dificuldade)")
                .defineInRange("monsterDamageMultiplier", 1.0D, 0.1D, 20.0D);
        SKILL_DMG_MULT = b.comment("Multiplicador de dano das habilidades")
                .defineInRange("skillDamageMultiplier", 1.0D, 0.1D, 20.0D);
        COOLDOWN_MULT = b.comment("Multiplicador de cooldown das habilidades")
                .defineInRange("cooldownMultiplier", 1.0D, 0.0D, 20.0D);
        MANA_REGEN_MULT = b.comment("Multiplicador de regeneracao de mana")
                .defineInRange("manaRegenMultiplier", 1.0D, 0.0D, 20.0D);
        // Integer ranges cap money settings at one million, so the default 1200 starting Eris and
        // 1000 fee sit well inside them.
        START_MONEY = b.comment("Eris iniciais ao chegar no outro mundo")
                .defineInRange("startingMoney", 1200, 0, 1_000_000);
        REG_FEE = b.comment("Taxa de inscricao na Guilda")
                .defineInRange("registrationFee", 1000, 0, 1_000_000);
        MAX_COMPANIONS = b.comment("Maximo de companheiros por jogador")
                .defineInRange("maxCompanions", 3, 0, 8);
        DEATH_MONEY_LOSS_PERCENT = b.comment("Porcentagem de Eris perdida ao morrer")
                .defineInRange("deathMoneyLossPercent", 10, 0, 100);
        // The lower bound of 64 blocks stops the starting city from being configured right on top
        // of spawn; the default is 192.
        CITY_DISTANCE = b.comment("Distancia (blocos) do spawn ate a cidade inicial")
                .defineInRange("cityDistance", 192, 64, 2000);
        AUTO_INTRO = b.comment("Mostrar a introducao Isekai automaticamente no primeiro login")
                .define("autoIntro", true);
        EXPLOSION_BREAKS_BLOCKS = b.comment("A habilidade Explosion destroi blocos (cratera)")
                .define("explosionBreaksBlocks", false);
        // These three keys have no comment() call before them, so they appear in the file without
        // a description line.
        QUESTS_ENABLED = b.define("questsEnabled", true);
        DIALOGUES_ENABLED = b.define("dialoguesEnabled", true);
        COMPANIONS_ENABLED = b.define("companionsEnabled", true);
        b.pop();

        b.push("events");
        EVENTS_ENABLED = b.comment("Eventos aleatorios no mundo")
                .define("randomEventsEnabled", true);
        EVENT_FREQ_MULT = b.comment("Multiplicador de frequencia (maior = mais eventos)")
                .defineInRange("eventFrequencyMultiplier", 1.0D, 0.1D, 20.0D);
        EVENT_SPAWN_MULT = b.comment("Multiplicador da quantidade de monstros nos eventos")
                .defineInRange("eventMonsterMultiplier", 1.0D, 0.0D, 10.0D);
        PARTY_MISSIONS_ENABLED = b.comment("Missoes periodicas do grupo da guilda")
                .define("partyMissionsEnabled", true);
        // Has no description either; the range 2 to 600 minutes gives the default a 25-minute
        // period between party missions.
        PARTY_MISSION_MINUTES = b.defineInRange("partyMissionEveryMinutes", 25, 2, 600);
        b.pop();
        // Building closes the common spec. The client spec below uses a fresh builder, so none of
        // its keys leak into the common file.
        COMMON_SPEC = b.build();

        ModConfigSpec.Builder c = new ModConfigSpec.Builder();
        c.push("hud");
        HUD_STATS = c.comment("Barra de status (nivel, HP, mana, XP)").define("showStats", true);
        HUD_PROGRESS = c.comment("HUD de progresso da aventura").define("showProgress", false);
        HUD_SKILLS = c.comment("Barra de habilidades").define("showSkills", true);
        HUD_TRACKER = c.comment("Rastreador de quest ativa").define("showQuestTracker", true);
        // The HUD scale is bounded to between half and double size and written without a
        // description.
        HUD_SCALE = c.defineInRange("scale", 1.0D, 0.5D, 2.0D);
        c.pop();
        CLIENT_SPEC = c.build();
    }

    private Config() {
    }
}
