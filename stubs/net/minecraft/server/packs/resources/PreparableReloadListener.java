// Stand-in for the game's PreparableReloadListener: something the server reloads with its data packs.
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
    /** Reads this listener's files from the classpath's data folders and applies them. */
    void reloadFromClasspath();
}
