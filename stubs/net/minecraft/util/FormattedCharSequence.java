// Stand-in for the game's FormattedCharSequence: one line of laid-out text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
