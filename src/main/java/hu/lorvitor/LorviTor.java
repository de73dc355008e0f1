/*
 * Fabric mod entry point that only logs a startup message.
 */
package hu.lorvitor;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LorviTor implements ModInitializer {

    public static final String MOD_ID = "lorvitor";

    /**
     * Shared logger named by MOD_ID, which the client initializer also uses.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("Trims at all initialized.");
    }
}
