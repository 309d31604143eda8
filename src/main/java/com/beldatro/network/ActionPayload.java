package com.beldatro.network;

import com.beldatro.BeldaTro;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** C->S: a named player action with its arguments, handled by Actions. */
public record ActionPayload(String action, CompoundTag args) implements CustomPacketPayload {

    public static final Type<ActionPayload> TYPE =
            new Type<>(BeldaTro.id("action"));

    /**
     * Fields are written and read in this order: the action name as UTF-8, then the arguments.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ActionPayload::action,
                    ByteBufCodecs.COMPOUND_TAG, ActionPayload::args,
                    ActionPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }
}
