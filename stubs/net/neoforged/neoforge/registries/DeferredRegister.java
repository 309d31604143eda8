// Stand-in for NeoForge's DeferredRegister: collects entries and makes them when the registry's RegisterEvent fires on the mod bus.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {
    private final Supplier<Registry<T>> registry;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered, seenRegisterEvent;

    protected DeferredRegister(Supplier<Registry<T>> registry, String namespace) {
        this.registry = registry;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(() -> BuiltInRegistries.byKey(key), namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) { return new DeferredRegister<>(() -> registry, namespace); }

    public static Items createItems(String namespace) { return new Items(namespace); }

    public static Blocks createBlocks(String namespace) { return new Blocks(namespace); }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> sup) {
        return register(name, new DeferredHolder<>(ResourceLocation.fromNamespaceAndPath(namespace, name)), sup);
    }

    protected <I extends T, H extends DeferredHolder<T, I>> H register(String name, H holder, Supplier<? extends I> sup) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        for (DeferredHolder<T, ? extends T> h : entries.keySet()) {
            if (h.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put(holder, sup);
        return holder;
    }

    public Collection<DeferredHolder<T, ? extends T>> getEntries() { return Collections.unmodifiableSet(entries.keySet()); }

    public void register(IEventBus bus) {
        if (registered) throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        registered = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void onRegister(RegisterEvent e) {
        Registry<T> r = registry.get();
        // Matches the event by registry object identity; NeoForge's DeferredRegister matches by
        // registry key.
        if (e.getRegistry() != r) return;
        seenRegisterEvent = true;
        for (Map.Entry<DeferredHolder<T, ? extends T>, Supplier<? extends T>> en : new ArrayList<>(entries.entrySet())) {
            T v = en.getValue().get();
            r.register(en.getKey().getId(), v);
            ((DeferredHolder) en.getKey()).bind(v);
        }
    }

    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) { super(() -> BuiltInRegistries.ITEM, namespace); }

        @Override
        public <I extends Item> DeferredItem<I> register(String name, Supplier<? extends I> sup) {
            return register(name, new DeferredItem<>(ResourceLocation.fromNamespaceAndPath(namespaceOf(this), name)), sup);
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
            return register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }

    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) { super(() -> BuiltInRegistries.BLOCK, namespace); }

        @Override
        public <B extends Block> DeferredBlock<B> register(String name, Supplier<? extends B> sup) {
            return register(name, new DeferredBlock<>(ResourceLocation.fromNamespaceAndPath(namespaceOf(this), name)), sup);
        }

    }

    private static String namespaceOf(DeferredRegister<?> r) { return r.namespace; }
}
