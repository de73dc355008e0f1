/*
 * Starts the game on a config file that is only partly filled and a saves file with bad entries.
 * It checks the defaults that fill the gaps, that neither file is rewritten at start, and what the
 * next save writes for each layout.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class StartPartialFilesTest {
    /**
     * Sets only the highlight switch, together with a sort keybind whose key is a symbol.
     */
    private static final String CONFIG = "{\"highlightSimilarItemsOnHover\": true, \"sortButtonKeybind\": \"CTRL+%\"}";
    private static final String SAVES = """
            {"save1": {"9": "editor_blocks.png", "x": "editor_tools.png", "10": "gone.png", "36": "EDITOR_FOODS.PNG"}}""";

    static {
        TestGame.write("config/velrerix-client-config.json", CONFIG);
        TestGame.write("config/velrerix-saves.json", SAVES);
    }

    @Test
    void missingConfigKeysDefaultAndABrokenKeybindFallsBackToAltS() {
        TestGame.client();
        assertTrue(VelreRixClient.isHighlightSimilarItemsOnHoverEnabled());
        assertFalse(VelreRixClient.isShowAdvancedEditorModeEnabled());
        assertFalse(VelreRixClient.isSortPickedUpItemStoredEnabled());
        assertFalse(VelreRixClient.isShowWhereTheItemsWillGoEnabled());
        assertFalse(VelreRixClient.isGradualSortingEnabled());
        assertEquals("ALT+S", VelreRixClient.getSortButtonKeybind().storageString());
        assertEquals("H", VelreRixClient.getEditorModeKeybind().storageString());
        assertEquals("ALT+G", VelreRixClient.getHotbarToggleKeybind().storageString());
        assertEquals("J", VelreRixClient.getConfigKeybind().storageString());
        assertEquals("CTRL+Q", VelreRixClient.getContainerTakeInKeybind().storageString());
        assertEquals("CTRL+E", VelreRixClient.getContainerTakeOutKeybind().storageString());
        // The config file is left byte for byte as written, with no defaults added.
        assertEquals(CONFIG, TestGame.read("config/velrerix-client-config.json"), "a present config is only read");
    }

    @Test
    void badSlotIndexIsSkippedAndTheMissingSlotsAreWrittenAtTheNextSave() {
        TestGame.world("{}");
        assertTrue(TestGame.log().contains("Skipping invalid saved slot index 'x'"), TestGame.log());
        assertEquals(SAVES, TestGame.read("config/velrerix-saves.json"), "a readable saves file is not rewritten at the start");

        // The saved layout is read while the sort mode is MODE_01, so the mode is cycled there
        // before the painted slots are queried.
        while (VelreRixClient.getSortMode() != SortMode.MODE_01) {
            VelreRixClient.cycleSortMode();
        }
        try {
            assertEquals(EditorCategory.BLOCKS, VelreRixClient.getPaintedSlotCategory(9));
            assertEquals(EditorCategory.FOODS, VelreRixClient.getPaintedSlotCategory(36));
            assertNull(VelreRixClient.getPaintedSlotCategory(10), "an unknown category name paints nothing");

            VelreRixClient.saveCurrentPaintLayout("save3");
            JsonObject saves = JsonParser.parseString(TestGame.read("config/velrerix-saves.json")).getAsJsonObject();
            // save1 is written back exactly as it was read, including "gone.png" and the
            // upper-case name. The missing save2 comes back empty.
            assertEquals("{\"9\":\"editor_blocks.png\",\"10\":\"gone.png\",\"36\":\"EDITOR_FOODS.PNG\"}", saves.get("save1").toString());
            assertEquals("{}", saves.get("save2").toString());
            // save3 holds only the slots that are actually painted, under lower-case names.
            assertEquals("{\"9\":\"editor_blocks.png\",\"36\":\"editor_foods.png\"}", saves.get("save3").toString());
        } finally {
            // Returns the shared sort mode to ABC and clears the painting, so that later test
            // classes start from the defaults.
            while (VelreRixClient.getSortMode() != SortMode.ABC) {
                VelreRixClient.cycleSortMode();
            }
            VelreRixClient.clearAllPaintedSlots();
        }
    }
}
