/*
 * Checks the rule-level parts without a full sort. ItemCategoryClassifier puts each item stack
 * into an InventoryItemKind, and EditorCategory decides which kinds a painted category accepts and
 * turns PNG names into categories. SortButtonKeybind parses and writes keybind strings and matches
 * them against held keys and a mouse state. ContainerSortMode cycles through its modes. Items come
 * from the game's registry, so each lookup starts the client through TestGame first.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;

class RulesTest {
    /**
     * Mouse states for matches(): a middle-click binding accepts MIDDLE and refuses NO_CLICK.
     */
    private static final SortButtonKeybind.MouseBindingState MIDDLE = new SortButtonKeybind.MouseBindingState(false, false, true);
    private static final SortButtonKeybind.MouseBindingState NO_CLICK = new SortButtonKeybind.MouseBindingState(true, true, false);

    private static class_1799 item(String id) {
        // Starts the game before the lookup, because the lookup needs it set up.
        TestGame.client();
        return new class_1799(class_7923.field_41178.method_17966(class_2960.method_60654("minecraft:" + id)).get());
    }

    private static InventoryItemKind kind(String id) {
        return ItemCategoryClassifier.classify(item(id));
    }

    @Test
    void classifierPutsEachItemInItsKindByClassThenByName() {
        // The empty stack has its own kind, EMPTY, rather than MISC.
        assertEquals(InventoryItemKind.EMPTY, ItemCategoryClassifier.classify(class_1799.field_8037));
        assertEquals(InventoryItemKind.PROJECTILES, kind("spectral_arrow"));
        assertEquals(InventoryItemKind.PROJECTILES, kind("firework_rocket"));
        assertEquals(InventoryItemKind.PROJECTILES, kind("ender_pearl"));
        assertEquals(InventoryItemKind.UTILITIES, kind("water_bucket"));
        assertEquals(InventoryItemKind.UTILITIES, kind("potion"));
        assertEquals(InventoryItemKind.UTILITIES, kind("milk_bucket"));
        assertEquals(InventoryItemKind.UTILITIES, kind("cobweb"), "cobweb is a block item but a utility");
        assertEquals(InventoryItemKind.BLOCKS, kind("oak_planks"));
        assertEquals(InventoryItemKind.FOODS, kind("cooked_beef"));
        assertEquals(InventoryItemKind.ARMOR, kind("iron_chestplate"));
        assertEquals(InventoryItemKind.ARMOR, kind("leather_boots"));
        assertEquals(InventoryItemKind.RANGED_WEAPONS, kind("bow"));
        assertEquals(InventoryItemKind.RANGED_WEAPONS, kind("crossbow"));
        assertEquals(InventoryItemKind.RANGED_WEAPONS, kind("trident"));
        assertEquals(InventoryItemKind.WEAPONS, kind("mace"));
        // A shield and an axe count as weapons, while a pickaxe and a shovel are tools. A totem
        // falls through to MISC.
        assertEquals(InventoryItemKind.WEAPONS, kind("shield"));
        assertEquals(InventoryItemKind.WEAPONS, kind("iron_axe"));
        assertEquals(InventoryItemKind.WEAPONS, kind("golden_sword"));
        assertEquals(InventoryItemKind.TOOLS, kind("iron_shovel"));
        assertEquals(InventoryItemKind.TOOLS, kind("shears"));
        assertEquals(InventoryItemKind.TOOLS, kind("flint_and_steel"));
        assertEquals(InventoryItemKind.TOOLS, kind("diamond_pickaxe"), "pickaxe is a tool though its name holds \"axe\"");
        assertEquals(InventoryItemKind.TOOLS, kind("compass"));
        assertEquals(InventoryItemKind.TOOLS, kind("fishing_rod"));
        assertEquals(InventoryItemKind.MISC, kind("stick"));
        assertEquals(InventoryItemKind.MISC, kind("totem_of_undying"));
    }

    @Test
    void editorCategoriesAcceptTheirKindsAndMiscOnlyTheUnassigned() {
        assertTrue(EditorCategory.MISC.accepts(item("diamond")));
        assertTrue(EditorCategory.MISC.accepts(class_1799.field_8037));
        // For every kind other than MISC and EMPTY, MISC refuses it and the category given by
        // fromKind accepts it.
        for (InventoryItemKind kind : InventoryItemKind.values()) {
            if (kind != InventoryItemKind.MISC && kind != InventoryItemKind.EMPTY) {
                assertFalse(EditorCategory.MISC.accepts(kind), kind.name());
                assertTrue(EditorCategory.fromKind(kind).accepts(kind), kind.name());
            }
        }
        assertTrue(EditorCategory.ARMORS.accepts(item("iron_helmet")));
        assertFalse(EditorCategory.ARMORS.accepts(item("iron_sword")));
        // BLOCKS also accepts the empty stack, so an empty stack is not MISC-only.
        assertTrue(EditorCategory.BLOCKS.accepts(class_1799.field_8037));
        assertEquals(EditorCategory.MISC, EditorCategory.categoryFor(item("stick")));
        assertEquals(EditorCategory.RANGED_WEAPONS, EditorCategory.categoryFor(item("bow")));

        // PNG names match regardless of case, and the singular "armor" is the one that maps to
        // ARMORS. The plural form and null give null.
        assertEquals(EditorCategory.ARMORS, EditorCategory.fromPngName("editor_armor.png"));
        assertEquals(EditorCategory.RANGED_WEAPONS, EditorCategory.fromPngName("Editor_Ranged_Weapons.PNG"));
        assertNull(EditorCategory.fromPngName("editor_armors.png"));
        assertNull(EditorCategory.fromPngName(null));
    }

    @Test
    void keybindStringsRoundTrip() {
        // fromString drops the spaces around each part and uppercases it. storageString writes the
        // modifier and the key joined by "+", or the key alone when there is no modifier.
        assertEquals("CTRL+Q", SortButtonKeybind.fromString(" ctrl + q ").storageString());
        assertEquals("SHIFT+7", SortButtonKeybind.fromString("SHIFT+7").storageString());
        assertEquals("K", SortButtonKeybind.fromString("k").storageString());
        assertEquals("ALT+MIDDLE_CLICK", SortButtonKeybind.fromString("alt+middle_click").storageString());
        SortButtonKeybind middle = SortButtonKeybind.fromString("MIDDLE_CLICK");
        assertEquals(SortButtonKeybind.Modifier.NONE, middle.modifier());
        assertTrue(middle.isMouseBinding());
        assertEquals("MIDDLE_CLICK", middle.storageString());
    }

    @Test
    void rejectedKeybindStringsFallBackToAltS() {
        // Null, blank, an unknown modifier, a symbol or function key, two plain keys and two
        // modifiers are all refused, and each refusal falls back to ALT+S.
        for (String raw : new String[] {null, "   ", "META+MIDDLE_CLICK", "CTRL+%", "ALT+F1", "F1", "Q+S",
                "ALT+CTRL+S"}) {
            assertEquals("ALT+S", SortButtonKeybind.fromString(raw).storageString(), String.valueOf(raw));
        }
    }

    @Test
    void middleClickBindingsMatchOnlyTheClickWithTheirModifier() {
        long window = TestGame.client().method_22683().method_4490();
        SortButtonKeybind plain = SortButtonKeybind.fromString("MIDDLE_CLICK");
        SortButtonKeybind withAlt = SortButtonKeybind.fromString("ALT+MIDDLE_CLICK");
        assertTrue(plain.matches(window, MIDDLE));
        assertFalse(plain.matches(window, NO_CLICK));
        assertFalse(withAlt.matches(window, MIDDLE));
        // Alt is released in finally so that a failing assertion cannot leave it held for later
        // tests.
        TestGame.hold("alt");
        try {
            assertTrue(withAlt.matches(window, MIDDLE));
            assertFalse(withAlt.matches(window, NO_CLICK));
            assertFalse(plain.matches(window, MIDDLE), "a modifier-less binding refuses a held modifier");
        } finally {
            TestGame.release("alt");
        }
    }

    @Test
    void containerModesCycleThroughIntelligentOnlyWhileTheSettingIsOn() {
        // Starts the client so that the stored settings are loaded. With the advanced setting off,
        // the cycle goes TYPE, VANILLA, ABC.
        TestGame.client();
        assertFalse(VelreRixClient.isShowAdvancedEditorModeEnabled());
        assertEquals(ContainerSortMode.VANILLA, ContainerSortMode.TYPE.next());
        assertEquals(ContainerSortMode.ABC, ContainerSortMode.VANILLA.next());
        assertEquals(ContainerSortMode.TYPE, ContainerSortMode.VANILLA.previous());
        assertEquals(ContainerSortMode.VANILLA, ContainerSortMode.ABC.previous());
        VelreRixClient.toggleShowAdvancedEditorMode();
        try {
            // With the advanced setting on, CATEGORY_ROWS follows TYPE and CATEGORY_ROWS_FILLED
            // leads back to VANILLA.
            assertEquals(ContainerSortMode.CATEGORY_ROWS, ContainerSortMode.TYPE.next());
            assertEquals(ContainerSortMode.VANILLA, ContainerSortMode.CATEGORY_ROWS_FILLED.next());
            assertEquals(ContainerSortMode.CATEGORY_ROWS_FILLED, ContainerSortMode.VANILLA.previous());
            assertEquals(ContainerSortMode.ABC, ContainerSortMode.VANILLA.next());

            assertEquals(ContainerSortMode.ABC, VelreRixClient.getContainerSortMode());
            // Starting at ABC, two cycles reach TYPE, so the third returns CATEGORY_ROWS and also
            // stores it as the current mode.
            VelreRixClient.cycleContainerSortMode();
            VelreRixClient.cycleContainerSortMode();
            assertEquals(ContainerSortMode.CATEGORY_ROWS, VelreRixClient.cycleContainerSortMode());
            assertEquals(ContainerSortMode.CATEGORY_ROWS, VelreRixClient.getContainerSortMode());
        } finally {
            VelreRixClient.toggleShowAdvancedEditorMode();
        }
        // After the setting is switched back off, the stored advanced mode is no longer reported;
        // getContainerSortMode returns ABC again.
        assertEquals(ContainerSortMode.ABC, VelreRixClient.getContainerSortMode());
    }
}
