// Stand-in for NeoForge's AddReloadListenerEvent: collects the listeners the server reloads with its data.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener l) { listeners.add(l); }

    public List<PreparableReloadListener> getListeners() { return listeners; }
}
