// Stand-in for the game's CreativeModeTab: a titled list of items.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.title = title;
        this.icon = icon;
        this.generator = generator;
    }

    public static Builder builder() { return new Builder(); }

    public Component getDisplayName() { return title; }

    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // The generator gets null instead of display parameters, and the list is rebuilt on each
        // call, whereas the game's tab fills its contents through buildContents and keeps them.
        generator.accept(null, item -> out.add(new ItemStack(item)));
        return out;
    }

    public interface Output {
        void accept(ItemLike item);
    }

    public interface ItemDisplayParameters {
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters params, Output out);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (p, o) -> { };

        public Builder title(Component c) {
            title = c;
            return this;
        }

        public Builder icon(Supplier<ItemStack> s) {
            icon = s;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator g) {
            generator = g;
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(title, icon, generator); }
    }
}
