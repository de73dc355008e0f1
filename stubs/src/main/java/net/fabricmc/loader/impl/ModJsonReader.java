package net.fabricmc.loader.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Stand-in for Fabric Loader's mod metadata parsing: string lists read from every fabric.mod.json on the class path. */
public final class ModJsonReader {
    private ModJsonReader() {
    }

    /** The strings of the array at {@code path} (e.g. "entrypoints", "client") of every mod, in class path order. */
    public static List<String> readStrings(String... path) {
        List<String> values = new ArrayList<>();
        List<URL> files;
        try {
            files = Collections.list(ModJsonReader.class.getClassLoader().getResources("fabric.mod.json"));
        } catch (IOException e) {
            throw new IllegalStateException("Could not list fabric.mod.json files", e);
        }

        for (URL file : files) {
            try (InputStream in = file.openStream()) {
                JsonElement element = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                for (String key : path) {
                    element = element == null ? null : element.getAsJsonObject().get(key);
                }
                if (element != null) {
                    for (JsonElement value : element.getAsJsonArray()) {
                        values.add(value.getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Could not read " + String.join(".", path) + " from " + file, e);
            }
        }
        return values;
    }
}
