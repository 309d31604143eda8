// Stand-in for the game's EquipmentSlotGroup: where a stack's attribute modifiers apply.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup {
    ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR, BODY;

    public static EquipmentSlotGroup bySlot(EquipmentSlot s) { return valueOf(s.name()); }

    public boolean test(EquipmentSlot s) {
        return switch (this) {
            case ANY -> true;
            case HAND -> s == EquipmentSlot.MAINHAND || s == EquipmentSlot.OFFHAND;
            case ARMOR -> s.isArmor();
            default -> name().equals(s.name());
        };
    }
}
