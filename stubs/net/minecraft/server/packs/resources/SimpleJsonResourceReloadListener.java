// Stand-in for the game's SimpleJsonResourceReloadListener: hands over data/<ns>/<directory>/**.json, by id, from the classpath.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimpleJsonResourceReloadListener implements PreparableReloadListener {
    private static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger("Resources");
    private final String directory;

    /**
     * The Gson is ignored and files are parsed with JsonParser; no ResourceManager is read, since
     * reloadFromClasspath passes an empty one.
     */
    protected SimpleJsonResourceReloadListener(Gson gson, String directory) { this.directory = directory; }

    protected abstract void apply(Map<ResourceLocation, JsonElement> files, ResourceManager rm, ProfilerFiller profiler);

    @Override
    public void reloadFromClasspath() { apply(scan(directory), ResourceManager.EMPTY, ProfilerFiller.EMPTY); }

    /** Every data/<ns>/<directory>/<path>.json on the classpath, as ns:path. */
    public static Map<ResourceLocation, JsonElement> scan(String directory) {
        Map<ResourceLocation, JsonElement> out = new TreeMap<>();
        try {
            Enumeration<URL> roots = SimpleJsonResourceReloadListener.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String name = en.nextElement().getName();
                        ResourceLocation id = idOf(name, directory);
                        if (id != null) read(out, id, new InputStreamReader(jar.getInputStream(jar.getEntry(name)), StandardCharsets.UTF_8));
                    }
                } else {
                    Path base = Paths.get(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            ResourceLocation id = idOf(base.relativize(f).toString().replace('\\', '/'), directory);
                            if (id != null) read(out, id, Files.newBufferedReader(f, StandardCharsets.UTF_8));
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read data/*/" + directory, e);
        }
        return out;
    }

    /** A file that is not JSON is logged and left out, as the game does. */
    private static void read(Map<ResourceLocation, JsonElement> out, ResourceLocation id, Reader r) throws IOException {
        try (r) {
            // An id found under two roots is silently replaced by the later one, where the game
            // throws on a duplicate id.
            out.put(id, JsonParser.parseReader(r));
        } catch (JsonParseException e) {
            LOGGER.error("Couldn't parse data file {}", id, e);
        }
    }

    private static ResourceLocation idOf(String path, String directory) {
        String[] parts = path.split("/", 4);
        if (parts.length < 4 || !parts[0].equals("data") || !parts[2].equals(directory) || !parts[3].endsWith(".json")) return null;
        return ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5));
    }
}
