// Stand-in for FML's ModContainer: a loaded mod; its configs are read from config/<modid>-<type>.toml in the run folder.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final Path runDir;

    public ModContainer(String modId, Path runDir) {
        this.modId = modId;
        this.runDir = runDir;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        spec.load(runDir.resolve("config").resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
