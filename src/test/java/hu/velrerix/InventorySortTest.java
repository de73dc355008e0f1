/*
 * Drives the whole client through TestGame: it loads a world whose player inventory is given as
 * JSON, opens the screen with the e key, clicks one fixed screen point and reads the slots back as
 * "name xCount" strings, with "" for an empty slot.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.minecraft.class_490;

import org.junit.jupiter.api.Test;

class InventorySortTest {
    @Test
    void sortButtonMergesTopsUpOffhandAndOrdersByName() {
        TestGame.world("""
                {"player": {
                  "9": {"id": "minecraft:gravel", "count": 10},
                  "10": {"id": "minecraft:apple", "count": 3},
                  "11": {"id": "minecraft:gravel", "count": 20},
                  "12": {"id": "minecraft:dirt", "count": 5},
                  "13": {"id": "minecraft:glass", "count": 4},
                  "45": {"id": "minecraft:dirt", "count": 60}
                }}""");
        TestGame.press("e");
        assertInstanceOf(class_490.class, TestGame.client().field_1755);

        TestGame.click(261, 107);

        assertEquals("dirt x64", TestGame.slot(45));
        // Gravel 10 + 20 merges into 30. The dirt in slot 45 takes 4 of the 5 dirt to reach 64,
        // which leaves dirt x1. The five stacks land in slots 36 to 40 in name order, so the fifth
        // slot stays empty.
        assertEquals(List.of("apple x3", "dirt x1", "glass x4", "gravel x30", ""), TestGame.slots(36, 40));
        assertEquals("", TestGame.slot(9));
    }
}
