// Stand-in host's console: plays the game through typed lines and prints what the player sees.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;

public final class Console {
    public static void main(String[] args) throws Exception {
        // INFO lines go to standard output, in order with what the player sees.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        Host h = Host.boot(Paths.get(System.getProperty("beldatro.run", "run")));
        h.mc.out = System.out::println;
        h.start(System.getProperty("beldatro.player", "Dev"));
        System.out.println("> Logged in as " + h.player.getName().getString() + ". Type /commands, tick [n], screen, click <text>, esc, key <K|J|Z|X|C|V>, use, useon <x y z>, scroll <n>, select <0-8>, inv, entities [r], interact|attack|look <id>, hurt <amount> [id], lang <code>, relog, restart, quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (!run(h, line)) break;
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
        h.stop();
    }

    /** Runs one line; false when it asks to quit. */
    static boolean run(Host h, String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "quit" -> {
                return false;
            }
            case "tick" -> h.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "entities" -> {
                double r = w.length > 1 ? Double.parseDouble(w[1]) : 32;
                h.player.level().getEntitiesOfClass(Entity.class, new AABB(h.player.blockPosition()).inflate(r), e -> e != h.player).stream()
                        .sorted(Comparator.comparingDouble(h.player::distanceToSqr))
                        .forEach(e -> System.out.printf("%d %s \"%s\" at %.1f %.1f %.1f%s%n", e.getId(), net.minecraft.world.entity.EntityType.getKey(e.getType()),
                                e.getName().getString(), e.getX(), e.getY(), e.getZ(),
                                e instanceof LivingEntity le ? String.format(" hp %.1f/%.1f", le.getHealth(), le.getMaxHealth()) : ""));
            }
            case "inv" -> {
                Inventory inv = h.player.getInventory();
                for (int i = 0; i < inv.items.size(); i++) {
                    ItemStack s = inv.items.get(i);
                    if (s.isEmpty()) continue;
                    List<Component> tip = new ArrayList<>();
                    s.getItem().appendHoverText(s, Item.TooltipContext.EMPTY, tip, TooltipFlag.NORMAL);
                    System.out.printf("%s%d: %d x %s%s%n", i == inv.selected ? "*" : " ", i, s.getCount(), s.getHoverName().getString(),
                            tip.isEmpty() ? "" : "  (" + String.join(" | ", tip.stream().map(Component::getString).toList()) + ")");
                }
            }
            case "screen" -> {
                h.screenText().forEach(System.out::println);
                System.out.println("-- HUD --");
                Host.lines(h.renderHud()).forEach(System.out::println);
                ServerBossEvent.SHOWN.stream().filter(b -> b.getPlayers().contains(h.player))
                        .forEach(b -> System.out.printf("[boss] %s %d%%%n", b.getName().getString(), Math.round(b.getProgress() * 100)));
            }
            case "scroll" -> {
                int n = Integer.parseInt(w[1]);
                for (int i = 0; i < Math.abs(n) && h.mc.screen != null; i++) h.mc.screen.mouseScrolled(0, 0, 0, -Math.signum(n));
            }
            case "click" -> {
                if (!h.click(line.substring(6).trim())) System.out.println("no active button with that label");
            }
            case "esc" -> h.esc();
            case "lang" -> h.mc.options.languageCode = w[1];
            case "relog" -> h.relog();
            case "restart" -> {
                h.stop();
                h.start(System.getProperty("beldatro.player", "Dev"));
            }
            case "key" -> h.key(w[1].charAt(0));
            case "use" -> h.use();
            case "useon" -> {
                BlockPos pos = new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]));
                h.useOn(pos);
                if (h.player.level().getBlockEntity(pos) instanceof ChestBlockEntity chest) {
                    List<String> held = new ArrayList<>();
                    for (int i = 0; i < chest.getContainerSize(); i++) {
                        if (!chest.getItem(i).isEmpty()) held.add(chest.getItem(i).getCount() + " x " + chest.getItem(i).getHoverName().getString());
                    }
                    System.out.println("[chest] " + (held.isEmpty() ? "(empty)" : String.join(", ", held)));
                }
            }
            case "select" -> h.select(Integer.parseInt(w[1]));
            case "interact" -> h.interact(Integer.parseInt(w[1]));
            case "attack" -> h.attack(Integer.parseInt(w[1]));
            case "look" -> h.look(Integer.parseInt(w[1]));
            case "hurt" -> h.hurt(Float.parseFloat(w[1]), w.length > 2 ? Integer.valueOf(w[2]) : null);
            default -> {
                if (line.startsWith("/")) h.command(line);
                else System.out.println("unknown: " + w[0]);
            }
        }
        return true;
    }

    private Console() {}
}
