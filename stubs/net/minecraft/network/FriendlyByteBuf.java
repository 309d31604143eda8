// Stand-in for the game's FriendlyByteBuf: a byte buffer that payload codecs write to and read back.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    private DataInputStream in() {
        // The bytes are snapshotted at the first read, so later writes can't be read back, unlike
        // a game buffer.
        if (in == null) in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return in;
    }

    public void writeUtf(String s) {
        try {
            out.writeUTF(s);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String readUtf() {
        try {
            return in().readUTF();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void writeNbt(CompoundTag t) {
        try {
            t.write(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public CompoundTag readNbt() {
        try {
            return (CompoundTag) Tag.read((byte) Tag.TAG_COMPOUND, in());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
