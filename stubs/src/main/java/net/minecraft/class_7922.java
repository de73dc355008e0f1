package net.minecraft;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's DefaultedRegistry (class_7922): entries by id, in registration order, with a default entry. */
public final class class_7922<T> implements Iterable<T> {
    private final class_2960 defaultId;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    class_7922(class_2960 defaultId) {
        this.defaultId = defaultId;
    }

    // Stand-in for Registry.register: adds the entry under the id and returns it.
    T register(class_2960 id, T value) {
        // Entries can be added at any time; the game's registries throw once frozen.
        if (this.byId.putIfAbsent(id, value) != null || this.ids.putIfAbsent(value, id) != null) {
            throw new IllegalStateException("Duplicate registration of " + id);
        }
        return value;
    }

    // getId: an entry that is not registered gets the default id, as in the game's defaulted registries.
    public class_2960 method_10221(T value) {
        return this.ids.getOrDefault(value, this.defaultId);
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    // Stand-in for DefaultedRegistry.get: the entry, or the default entry when the id is unknown.
    public T get(class_2960 id) {
        T value = this.byId.get(id);
        return value != null ? value : this.byId.get(this.defaultId);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableCollection(this.byId.values()).iterator();
    }
}
