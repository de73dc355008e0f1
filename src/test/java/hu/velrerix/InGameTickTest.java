/*
 * Checks client behaviour that runs on ticks: sorting picked-up items, gradual sorting that clicks
 * over several ticks, and the editor-key hint on the HUD. Worlds come from the UNSORTED template,
 * with its %s set to false or true for multiplayer. Items are given through chat with /give, and
 * slot contents are read back after ticks or real time. The two settings are static, so
 * resetSettings restores them after each test.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InGameTickTest {
    private static final String UNSORTED = """
            {"multiplayer": %s, "player": {"9": {"id": "minecraft:gravel", "count": 10}, "10": {"id": "minecraft:apple", "count": 3}}}""";

    @AfterEach
    void resetSettings() {
        VelreRixClient.resetSortPickedUpItem();
        VelreRixClient.resetGradualSorting();
    }

    private static void give(String command) {
        // Opens chat with T, types the command and sends it with Return.
        TestGame.press("t");
        TestGame.type(command);
        TestGame.press("Return");
    }

    @Test
    void sortsPickedUpItemsInSingleplayerOnly() {
        TestGame.world(UNSORTED.formatted(false));
        VelreRixClient.toggleSortPickedUpItem();
        // Nothing is picked up during these ticks, so gravel stays in slot 9; the sort waits for a
        // pickup.
        TestGame.tick(3);
        assertEquals("gravel x10", TestGame.slot(9));

        give("/give @s minecraft:dirt 5");
        // Once the dirt arrives the whole inventory is sorted into the hotbar alphabetically:
        // apple, dirt, gravel in slots 36 to 38. Slot 9 is left empty.
        assertEquals(List.of("apple x3", "dirt x5", "gravel x10", ""), TestGame.slots(36, 39));
        assertEquals("", TestGame.slot(9));

        TestGame.world(UNSORTED.formatted(true));
        give("/give @s minecraft:dirt 5");
        // On multiplayer the dirt lands in slot 36 and gravel and apple keep their slots, so no
        // sort happened.
        assertEquals(List.of("dirt x5", "gravel x10", "apple x3"), List.of(TestGame.slot(36), TestGame.slot(9), TestGame.slot(10)));
    }

    @Test
    void gradualSortClicksOnTicksAndStopsWhenScreenCloses() {
        TestGame.world(UNSORTED.formatted(false));
        VelreRixClient.toggleGradualSorting();
        TestGame.press("e");
        TestGame.click(261, 107);
        // Right after the click nothing has moved yet; gradual sorting does its work on later
        // ticks.
        assertEquals("gravel x10", TestGame.slot(9));

        List<Long> changes = new ArrayList<>();
        List<String> last = TestGame.slots(9, 44);
        long end = System.currentTimeMillis() + 1500;
        // For 1.5 seconds of real time the slots are compared after each tick, and the moment of
        // each change is recorded.
        while (System.currentTimeMillis() < end) {
            TestGame.ticksFor(1);
            if (!TestGame.slots(9, 44).equals(last)) {
                changes.add(System.currentTimeMillis());
                last = TestGame.slots(9, 44);
            }
        }
        assertEquals(List.of("apple x3", "gravel x10", ""), TestGame.slots(36, 38));
        assertEquals(2, changes.size(), changes.toString());
        long gap = changes.get(1) - changes.get(0);
        // Exactly two changes, 90 to 400 ms apart, so the moves are spread over ticks rather than
        // done at once.
        assertTrue(gap >= 90 && gap <= 400, "gap " + gap);

        TestGame.world(UNSORTED.formatted(false));
        TestGame.press("e");
        TestGame.click(265, 111);
        // Escape right after the click, followed by 800 ms of ticks, must leave gravel and apple
        // where they were.
        TestGame.press("Escape");
        TestGame.ticksFor(800);
        assertEquals(List.of("gravel x10", "apple x3"), TestGame.slots(9, 10));
    }

    @Test
    void hudShowsEditorKeyRightOfHotbarOutsideEditorMode() {
        TestGame.world("{}");
        assertTrue(hint(), "H drawn at (309,224)");
        TestGame.press("h");
        assertTrue(VelreRixClient.isEditorModeEnabled());
        assertFalse(hint());
        TestGame.press("Escape");
        assertTrue(hint());
    }

    private static boolean hint() {
        // Matches only an "H" drawn exactly at (309,224); the same letter anywhere else does not
        // count.
        return TestGame.frame("text").stream().anyMatch(draw -> draw.id().equals("H") && draw.x() == 309 && draw.y() == 224);
    }
}
