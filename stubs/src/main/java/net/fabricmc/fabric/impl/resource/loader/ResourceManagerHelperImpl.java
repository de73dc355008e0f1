package net.fabricmc.fabric.impl.resource.loader;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/** Stand-in for Fabric API's ResourceManagerHelperImpl: the listeners of each resource type, run by the game on a reload. */
public final class ResourceManagerHelperImpl implements ResourceManagerHelper {
    private static final Map<class_3264, ResourceManagerHelperImpl> HELPERS = new EnumMap<>(class_3264.class);

    private final List<IdentifiableResourceReloadListener> listeners = new CopyOnWriteArrayList<>();

    private ResourceManagerHelperImpl() {
    }

    public static synchronized ResourceManagerHelperImpl get(class_3264 type) {
        return HELPERS.computeIfAbsent(type, ignored -> new ResourceManagerHelperImpl());
    }

    public static void runReloadListeners(class_3264 type, class_3300 manager) {
        for (IdentifiableResourceReloadListener listener : get(type).listeners) {
            // Only synchronous listeners run, in registration order. Fabric's helper also runs
            // other listeners and orders them by their declared dependencies.
            if (listener instanceof SimpleSynchronousResourceReloadListener synchronous) {
                synchronous.method_14491(manager);
            }
        }
    }

    @Override
    public void registerReloadListener(IdentifiableResourceReloadListener listener) {
        this.listeners.add(listener);
    }
}
