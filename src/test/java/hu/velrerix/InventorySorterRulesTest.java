/*
 * Calls InventorySorter directly on a player inventory built from short "slot item [count]"
 * strings and checks where each stack ends up. Painted slot categories and the hotbar-sorting
 * switch are static state in VelreRixClient that outlives a test. Every test therefore sets what
 * it needs first, and the AfterEach method restores the defaults: no painted slots and hotbar
 * sorting on. Several tests load a second layout with player() and keep the painted slots set by
 * their first part.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.class_1713;
import net.minecraft.class_1723;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class InventorySorterRulesTest {
    /**
     * toggleHotbarSorting only flips the switch, so it is called only when the switch is off.
     * Calling it unconditionally would turn sorting off for the next test whenever this test had
     * left it on.
     */
    @AfterEach
    void reset() {
        VelreRixClient.clearAllPaintedSlots();
        if (!VelreRixClient.isHotbarSortingEnabled()) {
            VelreRixClient.toggleHotbarSorting();
        }
    }

    /**
     * Builds a JSON object with one member per entry, splitting each entry on single spaces; a
     * missing count becomes 1. For example "10 sand 3" becomes "10": {"id": "minecraft:sand",
     * "count": 3}.
     */
    static String items(String... entries) {
        StringJoiner json = new StringJoiner(", ", "{", "}");
        for (String entry : entries) {
            String[] part = entry.split(" ");
            json.add("\"" + part[0] + "\": {\"id\": \"minecraft:" + part[1] + "\", \"count\": " + (part.length > 2 ? part[2] : "1") + "}");
        }
        return json.toString();
    }

    private static void player(String... entries) {
        TestGame.world("{\"player\": " + items(entries) + "}");
    }

    /**
     * Each caller turns hotbar sorting off first, so the dirt in slot 36 must stay put. Its 4 dirt
     * are never merged with the 7 + 5 dirt in the main inventory, which become dirt x12 in one
     * slot and free the seventh slot.
     */
    private static List<String> sortMain(SortMode mode) {
        player("9 stick", "10 sand 3", "11 bread 2", "12 dirt 7", "13 apple 9", "14 bone 6", "15 dirt 5", "36 dirt 4");
        InventorySorter.sortPlayerInventory(mode);
        assertEquals("dirt x4", TestGame.slot(36), "the unlocked hotbar is neither merged nor sorted");
        return TestGame.slots(9, 15);
    }

    @Test
    void eachModeOrdersTheMainInventoryByCategoryThenItsOwnKey() {
        VelreRixClient.toggleHotbarSorting();
        // Dirt and sand come first, then apple and bread, then bone and stick. Within each group
        // ABC and TYPE go by name, while STACK_SIZE puts the smaller count first: sand 3 before
        // dirt 12, bread 2 before apple 9, stick 1 before bone 6.
        assertEquals(List.of("dirt x12", "sand x3", "apple x9", "bread x2", "bone x6", "stick x1", ""), sortMain(SortMode.ABC));
        assertEquals(List.of("sand x3", "dirt x12", "bread x2", "apple x9", "stick x1", "bone x6", ""), sortMain(SortMode.STACK_SIZE));
        assertEquals(List.of("dirt x12", "sand x3", "apple x9", "bread x2", "bone x6", "stick x1", ""), sortMain(SortMode.TYPE));
        // Vanilla keeps the order in which the items first appeared in slots 9 to 14: stick, sand,
        // bread, dirt, apple, bone.
        assertEquals(List.of("stick x1", "sand x3", "bread x2", "dirt x12", "apple x9", "bone x6", ""), sortMain(SortMode.VANILLA));
    }

    @Test
    void vanillaWithAPaintedSlotFillsItThenOrdersByCategoryAndSlot() {
        VelreRixClient.toggleHotbarSorting();
        // Slot 20 is painted for foods. Bread sits in slot 10 and apple in slot 12, so bread is
        // the first food and fills the painted slot. Dirt, apple and stick then follow category by
        // category.
        VelreRixClient.setPaintedSlotCategory(20, EditorCategory.FOODS);
        player("9 stick", "10 bread 2", "11 dirt 7", "12 apple 9");

        InventorySorter.sortPlayerInventory(SortMode.VANILLA);

        assertEquals(List.of("dirt x7", "apple x9", "stick x1", ""), TestGame.slots(9, 12));
        assertEquals("bread x2", TestGame.slot(20), "the earlier food slot wins in Vanilla, not the name");
    }

    @Test
    void offhandIsToppedUpFromTheMainInventoryOnlyAndStacksMerge() {
        // Only the main inventory tops up the offhand, 50 + 2 + 5 = 57. The 10 apples in hotbar
        // slot 36 stay there. The dirt 30 + 20 merges into 50 and moves to slot 37, which empties
        // slots 9 to 14.
        player("45 apple 50", "9 apple 2", "12 apple 5", "36 apple 10", "13 dirt 30", "14 dirt 20");

        InventorySorter.sortPlayerInventory(SortMode.ABC);

        assertEquals("apple x57", TestGame.slot(45));
        assertEquals(List.of("apple x10", "dirt x50", ""), TestGame.slots(36, 38));
        assertEquals(List.of("", "", "", "", "", ""), TestGame.slots(9, 14));

        TestGame.world("{\"gameMode\": \"creative\", \"player\": " + items("45 apple 50", "36 apple 20") + "}");
        // In creative with an unpainted offhand, the 20 apples in hotbar slot 36 are not used to
        // top up the 50 apples in the offhand.
        InventorySorter.sortCreativeInventory(SortMode.ABC);
        assertEquals(List.of("apple x20", "apple x50"), List.of(TestGame.slot(36), TestGame.slot(45)), "the creative sort too");
        // Once the offhand is painted for foods, it draws 14 of the 20 apples to reach 64. The
        // other 6 go to slot 36.
        VelreRixClient.setPaintedSlotCategory(45, EditorCategory.FOODS);
        TestGame.world("{\"gameMode\": \"creative\", \"player\": " + items("45 apple 50", "9 apple 20") + "}");
        InventorySorter.sortCreativeInventory(SortMode.ABC);
        assertEquals(List.of("apple x6", "apple x64"), List.of(TestGame.slot(36), TestGame.slot(45)), "a painted offhand keeps what it drew");
    }

    @Test
    void aSecondSortKeepsTheFullStackBeforeItsPartialOne() {
        player("36 apple 3", "37 bread 5", "38 stone 40", "39 stone 64", "40 dirt 10");
        List<String> expected = List.of("apple x3", "bread x5", "stone x64", "stone x40", "dirt x10");
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals(expected, TestGame.slots(36, 40));

        // The log length is taken just before the second sort, so the substring check looks only
        // at lines that the second sort writes.
        int logStart = TestGame.log().length();
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals(expected, TestGame.slots(36, 40));
        assertFalse(TestGame.log().substring(logStart).contains("Could not find source slot"));
    }

    @Test
    void layoutSwapBringsTheFullStackBeforeItsPartialOne() {
        // The stone 64 must end up before the stone 40, and getting there takes a swap. The log
        // check makes sure that no move in the sort loses track of its source stack.
        player("36 stone 64", "37 stone 40", "38 apple 3");
        int logStart = TestGame.log().length();
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals(List.of("apple x3", "stone x64", "stone x40"), TestGame.slots(36, 38));
        assertFalse(TestGame.log().substring(logStart).contains("Could not find source slot"));
    }

    @Test
    void paintedArmourAndOffhandSlotsTakeTheStrongestFittingItem() {
        VelreRixClient.toggleHotbarSorting();
        // Slots 5 to 8 are painted for armour and the offhand is painted for tools. The expected
        // results show each slot keeping the strongest fitting item: diamond_helmet beats
        // iron_helmet, chainmail beats leather, and iron_boots replace golden_boots. Slot 7 stays
        // empty because no leggings are given.
        for (int slot = 5; slot <= 8; slot++) {
            VelreRixClient.setPaintedSlotCategory(slot, EditorCategory.ARMORS);
        }
        VelreRixClient.setPaintedSlotCategory(45, EditorCategory.TOOLS);
        player("8 golden_boots", "9 iron_helmet", "10 diamond_helmet", "11 iron_boots", "12 chainmail_chestplate",
                "13 iron_pickaxe", "14 diamond_pickaxe", "15 leather_chestplate");

        InventorySorter.sortPlayerInventory(SortMode.ABC);

        assertEquals(List.of("diamond_helmet x1", "chainmail_chestplate x1", "", "iron_boots x1"), TestGame.slots(5, 8));
        assertEquals("diamond_pickaxe x1", TestGame.slot(45));
        assertEquals(List.of("golden_boots x1", "iron_helmet x1", "leather_chestplate x1", "iron_pickaxe x1", ""), TestGame.slots(9, 13));

        // The painted slots from above still hold. Among a pickaxe, a torch and a totem, the
        // tools-painted offhand takes the totem.
        player("9 diamond_pickaxe", "10 torch", "11 totem_of_undying");
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals("totem_of_undying x1", TestGame.slot(45), "a totem, then a torch, before any tool");
    }

    @Test
    void weaponsOffhandTakesAShieldFirstAndOtherWeaponsOnlyWhenNothingElseIsLeft() {
        VelreRixClient.toggleHotbarSorting();
        VelreRixClient.setPaintedSlotCategory(45, EditorCategory.WEAPONS);
        // The shield takes the offhand and is chosen over both the sword already in it and the
        // totem. The sword and the totem go to the main inventory.
        player("45 iron_sword", "9 totem_of_undying", "10 shield");
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals("shield x1", TestGame.slot(45));
        assertEquals(List.of("iron_sword x1", "totem_of_undying x1"), TestGame.slots(9, 10));

        player("45 diamond_sword", "9 iron_sword", "10 stick");
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals("", TestGame.slot(45), "a sword leaves the offhand while other slots are free");
        assertEquals(List.of("diamond_sword x1", "iron_sword x1", "stick x1"), TestGame.slots(9, 11));

        // The 25 blocks fill slots 9 to 33 and the two swords take slots 34 and 35, so every main
        // slot is full. The dirt in the offhand can only come in if a weapon goes into the offhand
        // in exchange.
        String[] blocks = ("stone granite andesite cobblestone deepslate cobbled_deepslate tuff stone_bricks grass_block sand"
                + " gravel clay oak_log spruce_log oak_planks spruce_planks oak_leaves glass glass_pane gold_block lantern coal_ore"
                + " iron_ore diamond_ore iron_block").split(" ");
        List<String> full = new ArrayList<>(List.of("45 dirt", "34 diamond_sword", "35 iron_sword"));
        for (int index = 0; index < blocks.length; index++) {
            full.add((9 + index) + " " + blocks[index]);
        }
        player(full.toArray(String[]::new));
        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals("iron_sword x1", TestGame.slot(45), "the weapon left over once the inventory is full");
        assertEquals("diamond_sword x1", TestGame.slot(35));
        assertTrue(TestGame.slots(9, 34).contains("dirt x1"));
    }

    @Test
    void lockedHotbarHoldsOneItemOfEachToolFamily() {
        // Hotbar sorting is on from the reset. One sword and one pickaxe reach the hotbar, iron
        // over golden and diamond over iron. The weaker pickaxe and sword stay in the main
        // inventory, in slots 9 and 10.
        player("9 golden_sword", "10 iron_sword", "11 iron_pickaxe", "12 diamond_pickaxe", "13 stone_shovel", "14 dirt 5");

        InventorySorter.sortPlayerInventory(SortMode.ABC);

        assertEquals(List.of("iron_sword x1", "diamond_pickaxe x1", "stone_shovel x1", "dirt x5", ""), TestGame.slots(36, 40));
        assertEquals(List.of("iron_pickaxe x1", "golden_sword x1", ""), TestGame.slots(9, 11));
    }

    @Test
    void nothingIsSortedWhileAStackIsOnTheCursor() {
        player("9 stick", "10 dirt 5", "12 dirt 5");
        // Picks up the stick from slot 9 through field_1761, so a stack is on the cursor during
        // the sort, as the final assertion shows.
        TestGame.client().field_1761.method_2906(0, 9, 0, class_1713.field_7790, TestGame.client().field_1724);

        InventorySorter.sortPlayerInventory(SortMode.ABC);

        // The two dirt stacks are neither merged nor moved to the hotbar.
        assertEquals(List.of("", "dirt x5", "", "dirt x5"), TestGame.slots(9, 12));
        assertEquals("", TestGame.slot(36));
        assertEquals("stick x1", TestGame.stack(TestGame.client().field_1724.field_7498.method_34255()));
    }

    @Test
    void predictTargetSlotGivesWhereTheSortPutsTheStack() {
        player("9 dirt 5", "10 iron_sword", "12 dirt 5");
        class_1723 handler = TestGame.client().field_1724.field_7498;

        // For ABC the sword goes to slot 36 and the dirt in slot 9 goes to 37. The dirt in slot 12
        // merges into it and slot 11 is empty, so both give -1. Unpainted VANILLA predicts -1, and
        // painting slot 20 for weapons makes it predict 20.
        assertEquals(36, InventorySorter.predictTargetSlot(handler, SortMode.ABC, 10));
        assertEquals(37, InventorySorter.predictTargetSlot(handler, SortMode.ABC, 9));
        assertEquals(-1, InventorySorter.predictTargetSlot(handler, SortMode.ABC, 12), "merged away");
        assertEquals(-1, InventorySorter.predictTargetSlot(handler, SortMode.ABC, 11), "empty");
        assertEquals(-1, InventorySorter.predictTargetSlot(handler, SortMode.VANILLA, 10));
        VelreRixClient.setPaintedSlotCategory(20, EditorCategory.WEAPONS);
        assertEquals(20, InventorySorter.predictTargetSlot(handler, SortMode.VANILLA, 10));
        // The painting is cleared before the real sort so that the sort runs under the same ABC
        // layout as the first predictions. The last assertion shows that it lands where they said.
        VelreRixClient.clearAllPaintedSlots();

        InventorySorter.sortPlayerInventory(SortMode.ABC);
        assertEquals(List.of("iron_sword x1", "dirt x10"), TestGame.slots(36, 37));
    }
}
