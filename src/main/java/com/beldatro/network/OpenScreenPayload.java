/*
 * A network payload that pairs a screen name with a compound tag of extra data, registered under
 * the open_screen id. The codec writes the name as UTF-8 and then the tag, and rebuilds the record
 * from them in that same order.
 */
package com.beldatro.network;

import com.beldatro.BeldaTro;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** S->C: order to open a named client screen with extra data. */
public record OpenScreenPayload(String screen, CompoundTag tag) implements CustomPacketPayload {

    public static final Type<OpenScreenPayload> TYPE =
            new Type<>(BeldaTro.id("open_screen"));

    /**
     * The field order in composite fixes the byte layout. Both sides must use the same order, so
     * changing it breaks decoding.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenScreenPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, OpenScreenPayload::screen,
                    ByteBufCodecs.COMPOUND_TAG, OpenScreenPayload::tag,
                    OpenScreenPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
