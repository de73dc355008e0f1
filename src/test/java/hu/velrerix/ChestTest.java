/*
 * Checks the chest screen's sort and transfer controls by driving a running game through TestGame.
 * Each test loads a world from JSON and opens the chest with a click at (200,20) or a nearby x. It
 * then uses mouse clicks, scrolls and key presses, and reads back chest slots, player slots, drawn
 * icons and key-binding labels. The sort mode, advanced editor mode and transfer mode are static
 * state on VelreRixClient that every test in the run shares. For that reason resetModes puts all
 * three back after each test.
 */
package hu.velrerix;

import static hu.velrerix.TestGame.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;
import net.minecraft.class_476;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ChestTest {
    @AfterEach
    void resetModes() {
        if (VelreRixClient.isShowAdvancedEditorModeEnabled()) {
            VelreRixClient.toggleShowAdvancedEditorMode();
        }
        // Cycling only moves forward, so the loop steps through the modes until it reaches ABC; it
        // ends only if ABC is in the cycle.
        while (VelreRixClient.getContainerSortMode() != ContainerSortMode.ABC) {
            VelreRixClient.cycleContainerSortMode();
        }
        VelreRixClient.setContainerTransferMode(ContainerTransferMode.VANILLA);
    }

    @Test
    void chestSortsByTheContainerModeCycledByButtonAndAltScroll() {
        world("""
                {"chest": {"slots": {"0": {"id": "minecraft:sand", "count": 5}, "1": {"id": "minecraft:gravel", "count": 7},
                  "2": {"id": "minecraft:dirt", "count": 3}, "5": {"id": "minecraft:gravel", "count": 10}}}}""");
        click(200, 20, 3);
        assertInstanceOf(class_476.class, client().field_1755);
        List<String> icons = new ArrayList<>();
        // Each of the three clicks lands one pixel to the right of the last, and the icon is read
        // after every click; the first three entries of the expected list are "stack_size",
        // "item_type" and "vanilla".
        for (int click = 0; click < 3; click++) {
            click(310 + click, 68);
            icons.add(icon(305, 60));
        }
        // In vanilla mode the sort only merges stacks: gravel 7 in slot 1 and gravel 10 in slot 5
        // become gravel x17 in slot 1, and slot 5 becomes empty.
        click(313, 46);
        assertEquals(List.of("sand x5", "gravel x17", "dirt x3", "", "", ""), chest(0, 5));
        click(313, 70);
        icons.add(icon(305, 60));
        // Alt+S sorts with the "abc" mode that the fourth click selected, so dirt, gravel and sand
        // end up in alphabetical order.
        press("alt", "s");
        assertEquals(List.of("dirt x3", "gravel x17", "sand x5"), chest(0, 2));

        // Alt with a scroll changes the mode without the button. The next sort gives dirt x3, sand
        // x5, gravel x17, which is ascending count.
        hold("alt");
        click(200, 80, 5);
        release("alt");
        click(313, 46);
        assertEquals(List.of("dirt x3", "sand x5", "gravel x17"), chest(0, 2));

        // With advanced editor mode on, the Alt cycle also passes through "robot" and "robot02",
        // which the plain button clicks never showed.
        VelreRixClient.toggleShowAdvancedEditorMode();
        hold("alt");
        for (int scroll = 0; scroll < 4; scroll++) {
            click(200 + scroll, 80, 5);
            icons.add(icon(305, 60));
        }
        // A third argument of 4 instead of 5 steps the mode back from "vanilla" to "robot02", as
        // the last expected icon shows.
        click(210, 80, 4);
        release("alt");
        icons.add(icon(305, 60));
        assertEquals(List.of("stack_size", "item_type", "vanilla", "abc",
                "item_type", "robot", "robot02", "vanilla", "robot02"), icons);
    }

    @Test
    void ctrlQAndCtrlETransferByModeWithTheGameKeysUnboundWhileCtrlIsHeld() {
        world("""
                {"player": {"9": {"id": "minecraft:dirt", "count": 10}, "10": {"id": "minecraft:sand", "count": 5},
                  "36": {"id": "minecraft:gravel", "count": 3}},
                 "chest": {"slots": {"0": {"id": "minecraft:dirt", "count": 60}, "1": {"id": "minecraft:gravel", "count": 20}}}}""");
        click(210, 20, 3);
        moveTo(159, 129);
        // While Ctrl is held, both game keys read "Not Bound", and after release they read "E" and
        // "Q" again.
        hold("ctrl");
        assertEquals("Not Bound", client().field_1690.field_1822.method_16007().getString());
        assertEquals("Not Bound", client().field_1690.field_1869.method_16007().getString());
        press("q");
        release("ctrl");
        assertEquals("E", client().field_1690.field_1822.method_16007().getString());
        assertEquals("Q", client().field_1690.field_1869.method_16007().getString());
        // Ctrl+Q in vanilla mode only tops up chest stacks. Dirt 60 takes 4 of the player's 10,
        // leaving dirt x6, and gravel 20 takes all 3 from slot 36. Sand has no chest stack, so it
        // stays.
        assertEquals(List.of("dirt x64", "gravel x23"), chest(0, 1));
        assertEquals(List.of("dirt x6", "sand x5", ""), List.of(slot(9), slot(10), slot(36)));

        assertEquals("vanilla", icon(305, 82));
        // The button at (313,90) switches the transfer mode to "material". With that mode, Ctrl+E
        // empties the chest while the screen stays open.
        click(313, 90);
        assertEquals("material", icon(305, 82));
        hold("ctrl");
        press("e");
        release("ctrl");
        assertInstanceOf(class_476.class, client().field_1755);
        assertEquals(List.of("", ""), chest(0, 1));
        // Dirt 64 first fills slot 9 from 6 to 64, and its last 6 go to slot 44. Gravel 23 then
        // goes to slot 43, so the player slots fill from the end.
        assertEquals(List.of("dirt x64", "sand x5", "gravel x23", "dirt x6"), List.of(slot(9), slot(10), slot(43), slot(44)));
    }

    @Test
    void customInventoryAndDropKeysAreBoundAgainAfterCtrl() {
        world("{}");
        class_304 inventoryKey = client().field_1690.field_1822;
        // The inventory key is rebound to I, so the test checks that releasing Ctrl restores that
        // custom binding and not the default "E".
        inventoryKey.method_1422(class_3675.Type.KEYSYM.createFromCode(GLFW.GLFW_KEY_I));
        class_304.method_1426();
        try {
            click(220, 20, 3);
            hold("ctrl");
            release("ctrl");
            assertEquals("I", inventoryKey.method_16007().getString());
        } finally {
            // The finally block puts back the binding that method_1429 returns and calls
            // method_1426 again, so a failed assertion still leaves the key as ChestTest's other
            // test expects.
            inventoryKey.method_1422(inventoryKey.method_1429());
            class_304.method_1426();
        }
    }
}
