/*
 * Client-only Fabric entry point that logs through the common class's shared logger.
 */
package hu.lorvitor.client;

import hu.lorvitor.LorviTor;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Marks this class as client-side only.
 */
@Environment(EnvType.CLIENT)
public class LorviTorClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        LorviTor.LOGGER.info("Trims at all client initialized.");
    }
}
