// Stand-in for the game's StateDefinition: the properties a block's states have.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final BlockState any;

    private StateDefinition(BlockState any) { this.any = any; }

    @SuppressWarnings("unchecked")
    public S any() { return (S) any; }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) { this.owner = owner; }

        public Builder<O, S> add(Property<?>... props) {
            properties.addAll(List.of(props));
            return this;
        }

        /**
         * Builds just one state, with each property at its first value; the game's definition
         * builds every combination of values.
         */
        public StateDefinition<O, S> create() {
            Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
            for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
            return new StateDefinition<>(new BlockState(owner, values));
        }
    }
}
