// Stand-in for the game's AttachFace.
package net.minecraft.world.level.block.state.properties;

public enum AttachFace { FLOOR, WALL, CEILING }
