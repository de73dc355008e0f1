package net.minecraft;

import java.util.regex.Pattern;

/** Stand-in for Minecraft's Identifier (class_2960): a validated "namespace:path" pair. */
public final class class_2960 {
    /**
     * The + rejects an empty namespace or path, which the game's character-by-character check lets
     * through.
     */
    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_./-]+");

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        if (!NAMESPACE.matcher(namespace).matches()) {
            // The game throws its own InvalidIdentifierException here, not
            // IllegalArgumentException.
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in namespace of location: " + namespace + ":" + path);
        }
        if (!PATH.matcher(path).matches()) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in path of location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    // Parses "ns:path"; without a namespace (or with an empty one) the namespace is "minecraft".
    public static class_2960 method_60654(String id) {
        int colon = id.indexOf(':');
        if (colon < 0) {
            return new class_2960("minecraft", id);
        }
        return new class_2960(colon == 0 ? "minecraft" : id.substring(0, colon), id.substring(colon + 1));
    }

    public String method_12832() {
        return this.path;
    }

    public String method_12836() {
        return this.namespace;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2960 id && this.namespace.equals(id.namespace) && this.path.equals(id.path);
    }

    @Override
    public int hashCode() {
        return 31 * this.namespace.hashCode() + this.path.hashCode();
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
