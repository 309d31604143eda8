// Stand-in host: loads the mod the way NeoForge does, then runs the integrated server and the client in turns, one tick at a time.
package host;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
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
import net.minecraft.client.DeltaTracker;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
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
        server.start();
        mc.level = new ClientLevel(server.overworld());
        PacketDistributor.serverPlayer = () -> player;
        PacketDistributor.clientPlayer = () -> mc.player;
        player = server.login(playerName, this::connect);
    }

    /** The client joins as this player: it gets the player's packets and mirrors it. */
    private void connect(ServerPlayer p) {
        player = p;
        p.connection.sink = mc::handle;
        mc.player = new LocalPlayer(mc.level, p);
    }

    /** Logs out, stops the server (keeping the world), and clears the client. */
    public void stop() {
        if (server == null) return;
        mc.setScreen(null);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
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
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        player = server.login(name, this::connect);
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
        hud = renderHud();
    }

    /** The registered HUD layers drawn afresh. */
    public GuiGraphics renderHud() {
        GuiGraphics g = new GuiGraphics();
        RegisterGuiLayersEvent.LAYERS.values().forEach(l -> l.render(g, DeltaTracker.ONE));
        return g;
    }

    // ---- the player's hands and keys, as the client passes them on ----

    /** A key press: with a screen open the screen takes it; otherwise the mapping counts it, then a tick runs. */
    public void key(char letter) {
        if (mc.screen == null) {
            for (KeyMapping k : RegisterKeyMappingsEvent.MAPPINGS) if (k.getKey() == Character.toUpperCase(letter)) k.click();
        }
        tick();
    }

    /** Presses the first active button on the open screen whose label holds the text; "text #n" presses the n-th such button. */
    public boolean click(String text) {
        if (mc.screen == null) return false;
        int nth = 1, hash = text.lastIndexOf(" #");
        if (hash > 0 && text.substring(hash + 2).matches("\\d+")) {
            nth = Integer.parseInt(text.substring(hash + 2));
            text = text.substring(0, hash);
        }
        for (Button b : new ArrayList<>(mc.screen.getButtons())) {
            if (b.active && b.visible && b.getMessage().getString().contains(text) && --nth == 0) {
                b.onPress();
                return true;
            }
        }
        return false;
    }

    public void esc() {
        if (mc.screen != null) mc.screen.keyEscape();
    }

    /** The open screen drawn afresh: its title, then each string and button top to bottom. */
    public List<String> screenText() {
        List<String> out = new ArrayList<>();
        if (mc.screen != null) {
            GuiGraphics g = new GuiGraphics();
            mc.screen.render(g, 0, 0, 0);
            out.add("== " + mc.screen.getTitle().getString() + " ==");
            out.addAll(lines(g));
        }
        return out;
    }

    public static List<String> lines(GuiGraphics g) {
        List<String> out = new ArrayList<>();
        g.drawn.stream().sorted(Comparator.comparingInt(GuiGraphics.Drawn::y).thenComparingInt(GuiGraphics.Drawn::x))
                .forEach(d -> out.add(d.button() == null ? d.text() : "[" + d.text() + "]" + (d.button().active ? "" : " (inactive)")));
        return out;
    }

    /** Right click with the held item; the item event may cancel it. */
    public void use() {
        ItemStack held = player.getMainHandItem();
        if (player.getCooldowns().isOnCooldown(held.getItem())) return;
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled()) return;
        InteractionResultHolder<ItemStack> r = held.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        if (r.getObject() != held) player.setItemSlot(EquipmentSlot.MAINHAND, r.getObject());
    }

    /** Right click on a block: the block event may cancel it; then the block, then the held item, answer. */
    public void useOn(BlockPos pos) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos)).isCanceled()) return;
        BlockState state = player.level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), pos, false);
        if (!state.getBlock().use(state, player.level(), pos, player, hit).consumesAction()) {
            player.getMainHandItem().getItem().useOn(player.serverLevel(), player, pos);
        }
    }

    public void select(int slot) { player.getInventory().selected = slot; }

    public Entity entity(int id) {
        Entity e = player.level().getEntity(id);
        if (e == null) throw new IllegalArgumentException("No entity " + id);
        return e;
    }

    public void interact(int id) { player.interactOn(entity(id), InteractionHand.MAIN_HAND); }

    public void attack(int id) { player.attack(entity(id)); }

    /** Faces the entity, which the crosshair then rests on. */
    public void look(int id) {
        Entity e = entity(id);
        player.lookAt(e.getEyePosition());
        mc.crosshairPickEntity = e;
    }

    /** The player takes damage, from the entity when one is named. */
    public void hurt(float amount, Integer from) {
        DamageSource src = from == null ? player.damageSources().generic()
                : entity(from) instanceof LivingEntity le ? player.damageSources().mobAttack(le) : player.damageSources().generic();
        player.hurt(src, amount);
    }

    public void tick(int n) {
        for (int i = 0; i < n && server != null; i++) tick();
    }

}
