// Stand-in host: loads the mod the way NeoForge does, then runs the integrated server and the client in turns, one tick at a time.
package host;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Host {
    private static Host instance;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final Path runDir;
    public final Minecraft mc = Minecraft.getInstance();
    /** The saved world a server run starts from and stops into. */
    public MinecraftServer.WorldSave world = new MinecraftServer.WorldSave();
    public MinecraftServer server;
    public ServerPlayer player;
    /** What the HUD drew after the last client tick. */
    public GuiGraphics hud = new GuiGraphics();

    private Host(Path runDir) { this.runDir = runDir; }

    /** Loads the mod once per process, as the game does; later calls give the same host. */
    public static synchronized Host boot(Path runDir) throws Exception {
        if (instance != null) return instance;
        Host h = new Host(runDir);
        h.load();
        instance = h;
        return h;
    }

    private void load() throws Exception {
        List<Class<?>> classes = modClasses("com/beldatro");
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null) continue;
            // The host is client and server in one, so client-only subscribers are registered too.
            (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
        }
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value(), runDir));
        }
        for (Registry<?> r : List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ARMOR_MATERIAL, BuiltInRegistries.ITEM,
                BuiltInRegistries.ENTITY_TYPE, NeoForgeRegistries.ATTACHMENT_TYPES, BuiltInRegistries.CREATIVE_MODE_TAB)) {
            modBus.post(new RegisterEvent(r));
        }
        for (Event e : List.of(new RegisterPayloadHandlersEvent(), new EntityAttributeCreationEvent(), new RegisterSpawnPlacementsEvent(),
                new RegisterKeyMappingsEvent(), new EntityRenderersEvent.RegisterLayerDefinitions(), new EntityRenderersEvent.RegisterRenderers(),
                new RegisterGuiLayersEvent())) {
            modBus.post(e);
        }
        EntityRendererProvider.Context ctx = new EntityRendererProvider.Context(EntityRenderersEvent.LAYERS);
        EntityRenderersEvent.RENDERERS.values().forEach(p -> p.create(ctx));
    }

    /** The mod's classes, found on the classpath under the package folder. */
    private static List<Class<?>> modClasses(String pkg) throws Exception {
        List<String> names = new ArrayList<>();
        Enumeration<URL> roots = Host.class.getClassLoader().getResources(pkg);
        while (roots.hasMoreElements()) {
            URL u = roots.nextElement();
            if (u.getProtocol().equals("jar")) {
                for (Enumeration<JarEntry> en = ((JarURLConnection) u.openConnection()).getJarFile().entries(); en.hasMoreElements(); ) {
                    String n = en.nextElement().getName();
                    if (n.startsWith(pkg) && n.endsWith(".class")) names.add(n);
                }
            } else {
                Path base = Paths.get(u.toURI());
                try (Stream<Path> s = Files.walk(base)) {
                    s.filter(f -> f.toString().endsWith(".class"))
                            .forEach(f -> names.add(pkg + "/" + base.relativize(f).toString().replace(File.separatorChar, '/')));
                }
            }
        }
        List<Class<?>> out = new ArrayList<>();
        for (String n : names) out.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, Host.class.getClassLoader()));
        return out;
    }

    /** Starts the server on the kept world and logs the player in. */
    public void start(String playerName) {
        server = new MinecraftServer(world);
        ServerGamePacketListenerImpl.clientSink = mc::handle;
        server.start();
        mc.level = new ClientLevel(server.overworld());
        PacketDistributor.serverPlayer = () -> player;
        PacketDistributor.clientPlayer = () -> mc.player;
        player = server.login(playerName, p -> {
            player = p;
            mc.player = new LocalPlayer(mc.level, p);
        });
    }

    /** Logs out, stops the server (keeping the world), and clears the client. */
    public void stop() {
        if (server == null) return;
        mc.setScreen(null);
        server.stop();
        server = null;
        player = null;
        mc.player = null;
        mc.level = null;
    }

    /** A fresh world: the old one is stopped and forgotten. */
    public void newWorld(String playerName) {
        stop();
        world = new MinecraftServer.WorldSave();
        start(playerName);
    }

    public void relog() {
        String name = player.getGameProfile().getName();
        server.logout(player);
        mc.setScreen(null);
        player = server.login(name, p -> {
            player = p;
            mc.player = new LocalPlayer(mc.level, p);
        });
    }

    /** The player's command source: operator level 4, as in a single-player world with cheats. */
    public CommandSourceStack source() { return new CommandSourceStack(server, player, 4); }

    public int command(String line) { return Commands.performPrefixedCommand(source(), line); }

    /** One game tick: the server, then the client, whose HUD is drawn afresh. */
    public void tick() {
        server.tick();
        if (mc.player == null) return;
        mc.player.tickCount++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        GuiGraphics g = new GuiGraphics();
        RegisterGuiLayersEvent.LAYERS.values().forEach(l -> l.render(g, DeltaTracker.ONE));
        hud = g;
    }

    public void tick(int n) {
        for (int i = 0; i < n && server != null; i++) tick();
    }

}
