/*
 * Writes a full config file in the static initializer, before the game starts in this test class,
 * and checks that every stored switch and keybind is in effect at once. That includes the HUD hint
 * and which key opens the config screen.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartCustomConfigTest {
    static {
        TestGame.write("config/velrerix-client-config.json", """
                {"highlightSimilarItemsOnHover": true, "showAdvancedEditorMode": true, "sortPickedUpItem": true,
                 "showWhereTheItemsWillGo": true, "gradualSortingEnabled": true, "sortButtonKeybind": "CTRL+R",
                 "editorModeKeybind": "Y", "hotbarToggleKeybind": "SHIFT+MIDDLE_CLICK", "configKeybind": "K",
                 "containerTakeInKeybind": "ALT+1", "containerTakeOutKeybind": "ALT+2"}""");
    }

    @Test
    void storedSettingsAndKeybindsAreUsedFromTheStart() {
        TestGame.world("{}");
        assertTrue(VelreRixClient.isHighlightSimilarItemsOnHoverEnabled());
        assertTrue(VelreRixClient.isSortPickedUpItemEnabled());
        assertTrue(VelreRixClient.isShowWhereTheItemsWillGoEnabled());
        assertTrue(VelreRixClient.isGradualSortingEnabled());
        // With showAdvancedEditorMode stored as true, the category-row chest modes are part of the
        // cycle.
        assertEquals(ContainerSortMode.CATEGORY_ROWS, ContainerSortMode.TYPE.next(), "intelligent chest modes offered");
        assertEquals("CTRL+R", VelreRixClient.getSortButtonKeybind().storageString());
        assertEquals("SHIFT+MIDDLE_CLICK", VelreRixClient.getHotbarToggleKeybind().storageString());
        assertEquals("ALT+1", VelreRixClient.getContainerTakeInKeybind().storageString());
        assertEquals("ALT+2", VelreRixClient.getContainerTakeOutKeybind().storageString());

        assertTrue(TestGame.drawsText("Y"), "HUD hint shows the stored editor key");
        // J opens nothing now, because the stored config key K replaced it.
        TestGame.press("j");
        assertNull(TestGame.client().field_1755, "J is no longer the config key");
        TestGame.press("k");
        assertInstanceOf(VelreRixConfigScreen.class, TestGame.client().field_1755);
        TestGame.press("Escape");
    }
}
