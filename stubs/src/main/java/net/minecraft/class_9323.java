/*
 * Copies the components into a map sorted by each type's toString, so the printed form does not
 * depend on insertion order.
 */
package net.minecraft;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/** Stand-in for Minecraft's ComponentMap (class_9323): an immutable map of data components, ordered by type id. */
public final class class_9323 {
    static final class_9323 EMPTY = new class_9323(Map.of());

    private final Map<class_9331<?>, Object> components = new TreeMap<>(Comparator.comparing(Object::toString));

    class_9323(Map<class_9331<?>, Object> components) {
        this.components.putAll(components);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) {
        return (T) this.components.get(type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_9323 map && this.components.equals(map.components);
    }

    @Override
    public int hashCode() {
        return this.components.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("{");
        this.components.forEach((type, value) -> builder.append(builder.length() > 1 ? ", " : "").append(type).append("=>").append(value));
        return builder.append('}').toString();
    }
}
