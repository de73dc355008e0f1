package net.fabricmc.fabric.api.resource;

import net.fabricmc.fabric.impl.resource.loader.ResourceManagerHelperImpl;
import net.minecraft.class_3264;

/** Stand-in for Fabric API's ResourceManagerHelper: registers reload listeners per resource type. */
public interface ResourceManagerHelper {
    static ResourceManagerHelper get(class_3264 type) {
        return ResourceManagerHelperImpl.get(type);
    }

    void registerReloadListener(IdentifiableResourceReloadListener listener);
}
