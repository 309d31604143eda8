// Stand-in for the game's Options.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    public boolean hideGui;
}
