/*
 * A network payload that carries one compound tag of RPG data under the sync_rpg id. Its codec
 * reads and writes only that tag.
 */
package com.beldatro.network;

import com.beldatro.BeldaTro;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S->C: full RPG data. */
public record SyncRpgPayload(CompoundTag tag) implements CustomPacketPayload {

    public static final Type<SyncRpgPayload> TYPE =
            new Type<>(BeldaTro.id("sync_rpg"));

    /**
     * With a one-field composite, the whole message body is the serialized tag. Everything to be
     * synchronised has to be packed inside it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SyncRpgPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.COMPOUND_TAG, SyncRpgPayload::tag,
                    SyncRpgPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
