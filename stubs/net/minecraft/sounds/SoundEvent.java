// Stand-in for the game's SoundEvent; sounds play nothing here.
package net.minecraft.sounds;

public class SoundEvent {
}
