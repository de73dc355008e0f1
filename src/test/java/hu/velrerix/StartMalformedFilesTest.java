/*
 * Starts the game on a config file holding a wrong value type and on a truncated saves file. It
 * checks that both fall back to their defaults and that the next save rewrites the saves file in
 * full.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class StartMalformedFilesTest {
    static {
        TestGame.write("config/velrerix-client-config.json", "{\"highlightSimilarItemsOnHover\": [true, false], \"configKeybind\": \"K\"}");
        TestGame.write("config/velrerix-saves.json", "{\"save1\": {\"9\": ");
    }

    @Test
    void malformedFilesFallBackToTheDefaults() {
        TestGame.world("{}");
        assertFalse(VelreRixClient.isHighlightSimilarItemsOnHoverEnabled());
        // The whole config is dropped, so the valid "K" in it is lost too and the default J stays.
        assertEquals("J", VelreRixClient.getConfigKeybind().storageString());
        VelreRixClient.setPaintedSlotCategory(9, EditorCategory.BLOCKS);
        VelreRixClient.saveCurrentPaintLayout("save2");
        // save1 comes back empty, and save3 is written even though it is unused.
        assertEquals("{\"save1\":{},\"save2\":{\"9\":\"editor_blocks.png\"},\"save3\":{}}",
                TestGame.read("config/velrerix-saves.json").replaceAll("\\s", ""));
    }
}
