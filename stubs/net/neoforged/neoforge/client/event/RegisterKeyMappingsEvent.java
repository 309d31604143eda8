// Stand-in for NeoForge's RegisterKeyMappingsEvent.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    /** Every mapping registered, which key presses reach. */
    public static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public void register(KeyMapping k) { if (!MAPPINGS.contains(k)) MAPPINGS.add(k); }
}
