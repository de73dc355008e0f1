/*
 * Drives the client with keys, clicks, scrolls and hovers to check the sort-mode button, the alt+s
 * sort key and the creative-screen sort buttons. Each check reads the mode icon drawn at a screen
 * point or the slot contents. The sort mode is global, so the AfterEach method cycles it back to
 * ABC.
 */
package hu.velrerix;

import static hu.velrerix.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1799;
import net.minecraft.class_408;
import net.minecraft.class_490;
import net.minecraft.class_636;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SortModeKeyCreativeTest {
    /**
     * Three placeholders take slot numbers, so the same sand 5, gravel 7 and dirt 3 can go into
     * the player inventory or into a chest. SORTED is their ABC order.
     */
    private static final String ITEMS = """
            "%s": {"id": "minecraft:sand", "count": 5}, "%s": {"id": "minecraft:gravel", "count": 7},
            "%s": {"id": "minecraft:dirt", "count": 3}""";
    private static final List<String> SORTED = List.of("dirt x3", "gravel x7", "sand x5");

    @AfterEach
    void resetSortMode() {
        while (VelreRixClient.getSortMode() != SortMode.ABC) {
            VelreRixClient.cycleSortMode();
        }
    }

    @Test
    void modeButtonAltScrollAndHoverCycleTheSortModes() {
        world("{}");
        press("e");
        List<String> icons = new ArrayList<>(List.of(icon(275, 99)));
        // x alternates between 280 and 286. Seven clicks pass through all seven modes and come
        // back to abc, which gives eight icons in all.
        for (int click = 0; click < 7; click++) {
            click(280 + click % 2 * 6, 107);
            icons.add(icon(275, 99));
        }
        assertEquals(List.of("abc", "stack_size", "item_type", "vanilla", "mode_01", "mode_02", "mode_03", "abc"), icons);

        // With alt held, the click with argument 4 steps back from abc to mode_03 and the one with
        // argument 5 steps forward again.
        hold("alt");
        click(200, 150, 4);
        assertEquals("mode_03", icon(275, 99));
        click(210, 150, 5);
        release("alt");
        assertEquals(SortMode.ABC, VelreRixClient.getSortMode());

        moveTo(283, 107);
        assertFalse(drawsText("Abc: abc order mode"));
        // The hover text shows only after about 1100 ms of ticks, not at once.
        ticksFor(1100);
        assertTrue(drawsText("Abc: abc order mode"));
        moveTo(261, 107);
        ticksFor(1100);
        assertTrue(drawsText("sort"));

        world("{\"gameMode\": \"creative\"}");
        press("e");
        click(298, 36);
        hold("alt");
        click(200, 150, 5);
        release("alt");
        assertEquals("stack_size", icon(96, 84));
    }

    @Test
    void altSSortsOnInventoryCreativeAndChestButNotInChatOrConfig() {
        world("{\"player\": {" + ITEMS.formatted(9, 10, 11) + "}}");
        // Alt+s is pressed in the chat screen and in the config screen and must sort nothing
        // there. The unsorted slots 9 to 11 after Escape confirm it.
        press("t");
        assertInstanceOf(class_408.class, client().field_1755);
        press("alt", "s");
        press("Escape");
        press("e");
        press("j");
        assertInstanceOf(VelreRixConfigScreen.class, client().field_1755);
        press("alt", "s");
        press("Escape");
        assertInstanceOf(class_490.class, client().field_1755);
        assertEquals(List.of("sand x5", "gravel x7", "dirt x3"), slots(9, 11));
        press("alt", "s");
        assertEquals(SORTED, slots(36, 38));

        world("{\"gameMode\": \"creative\", \"player\": {" + ITEMS.formatted(9, 10, 11) + "}}");
        press("e");
        press("alt", "s");
        assertEquals(SORTED, slots(36, 38));

        world("{\"chest\": {\"slots\": {" + ITEMS.formatted(0, 1, 2) + "}}}");
        click(200, 120, 3);
        press("alt", "s");
        assertEquals(SORTED, chest(0, 2));
    }

    @Test
    void creativeSortButtonSendsCreativeSlotUpdatesAndIsHiddenOnTheItemsTab() {
        // Adds gravel 10 in slot 12, so the sort has to merge it with the gravel 7 in slot 10.
        world("{\"gameMode\": \"creative\", \"player\": {" + ITEMS.formatted(9, 10, 11)
                + ", \"12\": {\"id\": \"minecraft:gravel\", \"count\": 10}}}");
        press("e");
        // On this tab no "S" is drawn and the mode icon reads blank. A click at the button spot
        // leaves every slot as it was.
        click(129, 36);
        assertFalse(drawsText("S"));
        String itemsTabModeIcon = icon(96, 84);
        click(104, 70);
        assertEquals(List.of("sand x5", "gravel x7", "dirt x3", "gravel x10"), slots(9, 12));

        Map<Integer, String> sent = new HashMap<>();
        class_636 manager = client().field_1761;
        // Replaces field_1761 with a subclass that records every method_2909 call by slot before
        // passing it on. The original manager is put back in finally.
        client().field_1761 = new class_636() {
            @Override
            public void method_2909(class_1799 stack, int slotId) {
                sent.put(slotId, stack(stack));
                super.method_2909(stack, slotId);
            }
        };
        try {
            click(298, 36);
            assertTrue(drawsText("S"));
            click(104, 70);
        } finally {
            client().field_1761 = manager;
        }
        assertEquals(List.of("dirt x3", "gravel x17", "sand x5"), slots(36, 38));
        // Gravel 7 + 10 becomes 17. The slots that were emptied, 10 and 12, are also sent as empty
        // stacks.
        assertEquals(List.of("dirt x3", "gravel x17", "sand x5", "", ""),
                List.of(sent.get(36), sent.get(37), sent.get(38), sent.get(10), sent.get(12)));
        assertEquals("", itemsTabModeIcon, "mode icon drawn on the items tab");
    }
}
