// Stand-in for the game's ArmorItem: a piece worn by right-clicking it, whose material gives armour and toughness.
package net.minecraft.world.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final Holder<ArmorMaterial> material;
    private final Type type;

    public ArmorItem(Holder<ArmorMaterial> material, Type type, Properties properties) {
        super(properties.stacksTo(1));
        this.material = material;
        this.type = type;
    }

    public Type getType() { return type; }

    public EquipmentSlot getEquipmentSlot() { return type.slot; }

    /** Right-clicked, the piece goes on when its slot is empty. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack s = player.getItemInHand(hand);
        // The game's armour swaps places with a piece already worn; here an occupied slot makes
        // the use fail.
        if (!player.getItemBySlot(type.slot).isEmpty()) return InteractionResultHolder.fail(s);
        player.setItemSlot(type.slot, s.copy());
        return InteractionResultHolder.sidedSuccess(ItemStack.EMPTY, level.isClientSide);
    }

    /** Read from the material when asked, since materials may register after the item is made. */
    @Override
    protected ItemAttributeModifiers defaultModifiers() {
        ArmorMaterial m = material.value();
        EquipmentSlotGroup g = EquipmentSlotGroup.bySlot(type.slot);
        ResourceLocation id = ResourceLocation.withDefaultNamespace("armor." + type.name().toLowerCase());
        // The material's knockback resistance is left out, though the game adds it as a third
        // modifier when the value is above zero.
        return ItemAttributeModifiers.builder()
                .add(Attributes.ARMOR, new AttributeModifier(id, m.getDefense(type), AttributeModifier.Operation.ADD_VALUE), g)
                .add(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(id, m.toughness(), AttributeModifier.Operation.ADD_VALUE), g)
                .build();
    }

    public enum Type {
        HELMET(EquipmentSlot.HEAD, 11), CHESTPLATE(EquipmentSlot.CHEST, 16), LEGGINGS(EquipmentSlot.LEGS, 15),
        BOOTS(EquipmentSlot.FEET, 13), BODY(EquipmentSlot.BODY, 16);

        private final EquipmentSlot slot;
        private final int durability;

        Type(EquipmentSlot slot, int durability) {
            this.slot = slot;
            this.durability = durability;
        }

        public int getDurability(int multiplier) { return durability * multiplier; }
    }
}
