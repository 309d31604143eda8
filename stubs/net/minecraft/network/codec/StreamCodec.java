// Stand-in for the game's StreamCodec: writes a value to a buffer and reads it back.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Only one- and two-field composite exist here; the game's StreamCodec has more arities and
 * helpers.
 */
public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1, Function<T1, C> make) {
        return new StreamCodec<>() {
            public C decode(B buf) { return make.apply(c1.decode(buf)); }

            public void encode(B buf, C v) { c1.encode(buf, g1.apply(v)); }
        };
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> c1, Function<C, T1> g1,
            StreamCodec<? super B, T2> c2, Function<C, T2> g2, BiFunction<T1, T2, C> make) {
        return new StreamCodec<>() {
            public C decode(B buf) {
                T1 a = c1.decode(buf);
                return make.apply(a, c2.decode(buf));
            }

            public void encode(B buf, C v) {
                c1.encode(buf, g1.apply(v));
                c2.encode(buf, g2.apply(v));
            }
        };
    }
}
