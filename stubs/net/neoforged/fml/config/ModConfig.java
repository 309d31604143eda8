// Stand-in for FML's ModConfig: the kinds of config file.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private ModConfig() {}
}
