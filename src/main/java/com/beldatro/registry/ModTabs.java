/*
 * Registers one creative tab under the beldatro namespace and fills it with every ModItems entry
 * each time its contents are built. The icon is supplied lazily, so the adventurer card is looked
 * up only after items exist.
 */
package com.beldatro.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "beldatro");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.beldatro"))
                    .icon(() -> new ItemStack(ModItems.ADVENTURER_CARD.get()))
                    .displayItems((params, out) -> ModItems.ITEMS.getEntries().forEach(e -> out.accept(e.get())))
                    .build());

    private ModTabs() {}
}
