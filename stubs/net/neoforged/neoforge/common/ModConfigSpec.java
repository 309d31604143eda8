// Stand-in for NeoForge's ModConfigSpec: values with defaults and ranges, read from and saved to a [section] / key = value file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Reads and writes a plain key = value subset of TOML rather than going through a full TOML
 * library as NeoForge does, and only boolean, int and double values can be defined.
 */
public class ModConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(Map<String, ConfigValue<?>> values) { this.values = values; }

    public boolean isLoaded() { return file != null; }

    /** Reads the file (defaults where it is missing or a line is bad), corrects values to their range, and writes it back. */
    public void load(Path file) {
        values.values().forEach(ConfigValue::reset);
        if (Files.exists(file)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    line = line.trim();
                    if (line.isEmpty() || line.startsWith("#")) continue;
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim() + ".";
                        continue;
                    }
                    int eq = line.indexOf('=');
                    ConfigValue<?> v = eq < 0 ? null : values.get(section + line.substring(0, eq).trim());
                    // Everything after the = is parsed, so a trailing # comment, which TOML
                    // allows, makes the value invalid and it falls back to its default.
                    if (v != null) v.read(line.substring(eq + 1).trim());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.file = file;
        // The file is rewritten on every load, even when nothing needed correcting.
        save();
    }

    public void save() {
        if (file == null) return;
        List<String> out = new ArrayList<>();
        String section = null;
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) {
            String key = e.getKey(), sec = key.contains(".") ? key.substring(0, key.lastIndexOf('.')) : "";
            if (!sec.equals(section)) {
                if (section != null) out.add("");
                if (!sec.isEmpty()) out.add("[" + sec + "]");
                section = sec;
            }
            if (e.getValue().comment != null) out.add("# " + e.getValue().comment);
            out.add(key.substring(key.lastIndexOf('.') + 1) + " = " + e.getValue().value);
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.write(file, out, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class ConfigValue<T> {
        private ModConfigSpec spec;
        private final T defaultValue;
        private final Function<String, T> parse;
        private final Function<T, T> correct;
        private final String comment;
        private T value;

        ConfigValue(T def, Function<String, T> parse, Function<T, T> correct, String comment) {
            this.defaultValue = def;
            this.parse = parse;
            this.correct = correct;
            this.comment = comment;
        }

        void reset() { value = defaultValue; }

        void read(String s) {
            try {
                value = correct.apply(parse.apply(s));
            } catch (RuntimeException e) {
                value = defaultValue;
            }
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        /**
         * Works before loading and clamps to the range; NeoForge's set throws before the config is
         * loaded and stores the value unclamped.
         */
        public void set(T v) { value = correct.apply(v); }

    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean def, String comment) {
            super(def, s -> {
                if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
                return Boolean.parseBoolean(s);
            }, v -> v, comment);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int def, int min, int max, String comment) { super(def, Integer::parseInt, v -> Math.max(min, Math.min(max, v)), comment); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double def, double min, double max, String comment) { super(def, Double::parseDouble, v -> Math.max(min, Math.min(max, v)), comment); }
    }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Deque<String> path = new ArrayDeque<>();
        private String comment;

        public Builder push(String name) {
            path.addLast(name);
            return this;
        }

        public Builder pop() {
            path.removeLast();
            return this;
        }

        public Builder comment(String c) {
            comment = c;
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V v) {
            values.put(String.join(".", path) + (path.isEmpty() ? "" : ".") + name, v);
            comment = null;
            return v;
        }

        public BooleanValue define(String name, boolean def) { return add(name, new BooleanValue(def, comment)); }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(name, new IntValue(def, min, max, comment)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) { return add(name, new DoubleValue(def, min, max, comment)); }

        public ModConfigSpec build() {
            ModConfigSpec s = new ModConfigSpec(new LinkedHashMap<>(values));
            values.values().forEach(v -> v.spec = s);
            return s;
        }
    }
}
