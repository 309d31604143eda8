// Stand-in for the game's BedPart.
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT }
