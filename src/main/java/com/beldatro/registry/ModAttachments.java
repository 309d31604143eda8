package com.beldatro.registry;

import com.beldatro.data.PlayerRpgData;

import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Attachment type registry — currently just the per-player RPG data.
 */
public final class ModAttachments {

    /**
     * The path "rpg" names the saved attachment. Renaming it leaves data stored under the old name
     * unread.
     */
    public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
        DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "beldatro");

    /** Serialized player RPG state, copied on death. */
    public static final Supplier<AttachmentType<PlayerRpgData>> RPG = ATTACHMENTS.register(
        "rpg", () -> AttachmentType.serializable(PlayerRpgData::new).copyOnDeath().build());

    private ModAttachments() {}
}
