package net.minecraft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Optional;

/** Stand-in for Minecraft's ResourceManager (class_3300): assets from the resource packs, then from the class path. */
public interface class_3300 {
    Optional<InputStream> open(class_2960 id);

    static class_3300 forGameDirectory(File gameDirectory) {
        File[] packs = new File(gameDirectory, "resourcepacks").listFiles(File::isDirectory);
        File[] packFolders = packs == null ? new File[0] : packs;
        // Only folders count, and the first by name wins; the game also reads zip packs and stacks
        // them in the player's chosen order.
        Arrays.sort(packFolders);
        return id -> {
            String path = "assets/" + id.method_12836() + "/" + id.method_12832();
            for (File pack : packFolders) {
                File file = new File(pack, path);
                if (file.isFile()) {
                    try {
                        return Optional.of(new FileInputStream(file));
                    } catch (FileNotFoundException exception) {
                        return Optional.empty();
                    }
                }
            }
            return Optional.ofNullable(class_3300.class.getClassLoader().getResourceAsStream(path));
        };
    }
}
