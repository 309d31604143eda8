// Stand-in for the game's ByteBufCodecs: the two codecs the payloads use.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    /**
     * No length limit here, unlike the game's STRING_UTF8, which rejects overlong strings.
     */
    StreamCodec<FriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        public String decode(FriendlyByteBuf buf) { return buf.readUtf(); }

        public void encode(FriendlyByteBuf buf, String v) { buf.writeUtf(v); }
    };

    StreamCodec<FriendlyByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        public CompoundTag decode(FriendlyByteBuf buf) { return buf.readNbt(); }

        public void encode(FriendlyByteBuf buf, CompoundTag v) { buf.writeNbt(v); }
    };
}
