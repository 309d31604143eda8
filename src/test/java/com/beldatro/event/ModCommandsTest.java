/*
 * Exercises the /beldatro command tree from the player and from the server console, then checks
 * server data, the client mirror ClientRpgData.DATA and the built town. Commands run through Host
 * or Commands.performPrefixedCommand, whose return value is the command result. The results are
 * read back from PlayerRpgData, WorldRpgData or the townspeople found by the townNpcs helper.
 */
package com.beldatro.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldatro.Game;
import com.beldatro.client.ClientRpgData;
import com.beldatro.client.gui.RpgHubScreen;
import com.beldatro.data.PlayerRpgData;
import com.beldatro.data.WorldRpgData;
import com.beldatro.entity.TownNpcEntity;
import com.beldatro.registry.ModBlocks;
import com.beldatro.rpg.RpgManager;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.Host;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

class ModCommandsTest {

    @Test
    void moneyAddsErisAndTheClientMirrorFollowsButNeverGoesNegative() {
        Host h = Game.fresh();
        h.command("/beldatro money 300");
        assertEquals(300, RpgManager.data(h.player).money);
        assertEquals(300, ClientRpgData.DATA.money);
        // From 300, taking 5000 would give -4700, but both the server value and the client mirror
        // clamp at 0.
        h.command("/beldatro money -5000");
        assertEquals(0, RpgManager.data(h.player).money);
        assertEquals(0, ClientRpgData.DATA.money);
    }

    @Test
    void xpLevelsUpWithPointsAndATitleWhileZeroIsRefusedByTheRange() {
        Host h = Game.fresh();
        PlayerRpgData d = RpgManager.data(h.player);
        // Zero is rejected by the argument's minimum of 1 before the command runs, so the result
        // is 0 and level and xp keep their start values.
        assertEquals(0, h.command("/beldatro xp 0"));
        assertEquals("Integer must not be less than 1, found 0", Game.lastChat());
        assertEquals(1, d.level);
        assertEquals(0, d.xp);

        // 100 xp lifts level 1 to 2 and grants 3 stat points, 1 skill point and a title.
        h.command("/beldatro xp 100");
        assertEquals(2, d.level);
        assertEquals(3, d.statPoints);
        assertEquals(1, d.skillPoints);
        assertEquals("LEVEL UP!", h.mc.title);
    }

    @Test
    void resetPutsEveryRpgValueBackToItsDefault() {
        Host h = Game.fresh();
        h.command("/beldatro xp 500");
        h.command("/beldatro money 700");
        h.command("/beldatro reset");
        assertEquals("RPG data reset.", Game.lastChat());
        // Comparing serialized NBT against a new PlayerRpgData checks every saved field at once,
        // not only the xp and money set above.
        assertEquals(new PlayerRpgData().serializeNBT(h.player.registryAccess()),
                RpgManager.data(h.player).serializeNBT(h.player.registryAccess()));
        assertEquals(1, ClientRpgData.DATA.level);
    }

    @Test
    void cityIsBuiltOnceWithItsPeopleAndThePlayerStandsAtThePlaza() {
        Host h = Game.fresh();
        WorldRpgData w = WorldRpgData.get(h.server);
        h.command("/beldatro city");
        assertTrue(w.cityBuilt);
        BlockPos c = w.city;
        // The quest board sits at offset (4, 1, -11) from the city centre, and the player is
        // placed at the centre's X plus 0.5 and Z minus 8.5.
        assertTrue(h.server.overworld().getBlockState(c.offset(4, 1, -11)).is(ModBlocks.QUEST_BOARD.get()));
        assertEquals(c.getX() + 0.5, h.player.getX());
        assertEquals(c.getZ() - 8.5, h.player.getZ());

        List<TownNpcEntity> npcs = townNpcs(h, c);
        TownNpcEntity luna = npcs.stream().filter(n -> n.npcId().equals("luna")).findFirst().orElseThrow();
        assertEquals("Luna", luna.getName().getString());
        assertEquals("guild", luna.role());
        // The dialogue key is read from the saved entity data rather than through an accessor.
        assertEquals("luna", luna.save().getString("dialogue"));
        TownNpcEntity grom = npcs.stream().filter(n -> n.npcId().equals("grom")).findFirst().orElseThrow();
        assertEquals("smith", grom.shopId());

        // Running the command again from elsewhere must not spawn a second set of townspeople, yet
        // it still returns the player to the plaza.
        h.command("/tp 0 64 0");
        h.command("/beldatro city");
        assertEquals(npcs.size(), townNpcs(h, c).size());
        assertEquals(c.getZ() - 8.5, h.player.getZ());
    }

    @Test
    void cityFromTheServerConsoleFailsAndBuildsNothing() {
        Host h = Game.fresh();
        // The console source has no player entity, so the command returns 0, the built flag stays
        // false and no townsperson appears near the origin.
        assertEquals(0, Commands.performPrefixedCommand(h.server.createCommandSourceStack(), "/beldatro city"));
        assertFalse(WorldRpgData.get(h.server).cityBuilt);
        assertTrue(townNpcs(h, BlockPos.ZERO).isEmpty());
    }

    @Test
    void cityAndHubAreOpenToEveryoneButAdminCommandsNeedLevelTwo() {
        Host h = Game.fresh();
        // Permission level 0 makes the player a guest. Hub and city return 1, while each admin
        // subcommand is hidden, so Brigadier reports it as unknown and returns 0.
        CommandSourceStack guest = new CommandSourceStack(h.server, h.player, 0);
        assertEquals(1, Commands.performPrefixedCommand(guest, "/beldatro hub"));
        assertInstanceOf(RpgHubScreen.class, h.mc.screen);
        for (String admin : new String[]{"xp 10", "money 10", "quest x", "intro", "reset"}) {
            assertEquals(0, Commands.performPrefixedCommand(guest, "/beldatro " + admin));
            assertEquals("Unknown or incomplete command, see below for error", Game.lastChat());
        }
        // Level staying at 1 confirms that the refused xp command changed nothing.
        assertEquals(1, RpgManager.data(h.player).level);
        assertEquals(1, Commands.performPrefixedCommand(guest, "/beldatro city"));
    }

    /**
     * Collects townspeople within 80 blocks of a point, leaving out any whose npc id starts with
     * room_.
     */
    private static List<TownNpcEntity> townNpcs(Host h, BlockPos around) {
        return h.server.overworld().getEntitiesOfClass(TownNpcEntity.class, new AABB(around).inflate(80),
                n -> !n.npcId().startsWith("room_"));
    }
}
