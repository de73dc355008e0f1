/*
 * Pins down each sort mode's layout and each transfer mode's moves by calling
 * ContainerInventorySorter and ContainerTransferHelper directly on the open chest's handler. open
 * builds a world JSON through InventorySorterRulesTest.items, opens the chest and stores its
 * handler. chestStacks and predict read that stored handler, so open must run first in every test.
 * Items are written as "slot id [count]" and read back as "slot id xcount".
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1707;
import net.minecraft.class_1713;

import org.junit.jupiter.api.Test;

class ContainerSortTransferRulesTest {
    /**
     * Set by open; a second open in the same test replaces it with the new chest's handler.
     */
    private class_1707 handler;

    private class_1707 open(int rows, String[] chest, String... player) {
        TestGame.world("{\"player\": " + InventorySorterRulesTest.items(player) + ", \"chest\": {\"rows\": " + rows
                + ", \"slots\": " + InventorySorterRulesTest.items(chest) + "}}");
        TestGame.click(200, 120, 3);
        handler = (class_1707) TestGame.client().field_1724.field_7512;
        // Layouts depend on the row count (3 or 6), so the test fails here if the chest opened
        // with a different size.
        assertEquals(rows, handler.method_17388());
        return handler;
    }

    private static String[] chest(String... entries) {
        // Lets a test pass the chest entries as an array in front of open's varargs player
        // entries.
        return entries;
    }

    private List<String> chestStacks() {
        List<String> stacks = new ArrayList<>();
        // Only the first rows*9 handler slots belong to the chest. Empty slots are skipped, so the
        // printed indices show the gaps a layout leaves.
        for (int slot = 0; slot < handler.method_17388() * 9; slot++) {
            String stack = TestGame.stack(handler.method_7611(slot).method_7677());
            if (!stack.isEmpty()) {
                stacks.add(slot + " " + stack);
            }
        }
        return stacks;
    }

    private List<String> sorted(ContainerSortMode mode, int rows, String... chest) {
        ContainerInventorySorter.sort(open(rows, chest), mode);
        return chestStacks();
    }

    @Test
    void typeCountsAnAxeAmongTheToolsOrTheWeaponsByWhatElseIsInTheChest() {
        // With a single sword, the axe sorts among the hoe and shovel. With two swords it goes
        // after the shovel, next to the weapons, but a pickaxe stays first among the tools.
        assertEquals(List.of("0 iron_axe x1", "1 iron_hoe x1", "2 iron_shovel x1", "3 iron_sword x1"),
                sorted(ContainerSortMode.TYPE, 3, "0 iron_sword", "1 iron_shovel", "2 iron_axe", "3 iron_hoe"));
        assertEquals(List.of("0 iron_shovel x1", "1 iron_axe x1", "2 golden_sword x1", "3 iron_sword x1"),
                sorted(ContainerSortMode.TYPE, 3, "0 iron_sword", "1 iron_shovel", "2 iron_axe", "3 golden_sword"));
        assertEquals(List.of("0 iron_pickaxe x1", "1 iron_shovel x1", "2 golden_sword x1", "3 iron_sword x1"),
                sorted(ContainerSortMode.TYPE, 3, "0 iron_sword", "1 iron_shovel", "2 iron_pickaxe", "3 golden_sword"), "a pickaxe stays a tool");
    }

    @Test
    void intelligentGivesEachClusterARowAndStacksExtraClustersFromTheBottom() {
        String[] chest = {"0 dirt 20", "1 iron_ingot 10", "2 apple 5", "3 iron_sword", "4 stone 7"};
        // Five clusters in 3 rows: sword in row 0, ingot and apple share row 1 (9, 10), dirt and
        // stone share row 2 (18, 19). In 6 rows each cluster gets its own row.
        assertEquals(List.of("0 iron_sword x1", "9 iron_ingot x10", "10 apple x5", "18 dirt x20", "19 stone x7"),
                sorted(ContainerSortMode.CATEGORY_ROWS, 3, chest));
        assertEquals(List.of("0 iron_sword x1", "9 iron_ingot x10", "18 dirt x20", "27 stone x7", "36 apple x5"),
                sorted(ContainerSortMode.CATEGORY_ROWS, 6, chest));

        List<String> swords = new ArrayList<>(List.of("0 dirt 5"));
        List<String> expected = new ArrayList<>();
        // Nine swords fill row 0 and dirt starts row 1 at slot 9. The tenth sword takes slot 10,
        // the first free slot.
        for (int slot = 0; slot < 10; slot++) {
            swords.add(slot + 1 + " iron_sword");
            expected.add(slot < 9 ? slot + " iron_sword x1" : "9 dirt x5");
        }
        expected.add("10 iron_sword x1");
        assertEquals(expected, sorted(ContainerSortMode.CATEGORY_ROWS, 3, swords.toArray(String[]::new)), "the tenth sword in the first free slot");
    }

    @Test
    void intelligentFillSharesTheChestOutAndSeedsSingleItems() {
        List<String> expected = new ArrayList<>(List.of("0 stone x12"));
        for (int slot = 1; slot <= 18; slot++) {
            expected.add(slot + " stone x1");
        }
        expected.add("19 apple x5");
        for (int slot = 20; slot <= 26; slot++) {
            expected.add(slot + " apple x1");
        }
        // The 27 slots are shared out with a single item seeded in each spare one. Stone 30
        // becomes 12 in slot 0 plus 18 singles in slots 1 to 18. Apple 12 becomes 5 in slot 19
        // plus 7 singles in slots 20 to 26.
        assertEquals(expected, sorted(ContainerSortMode.CATEGORY_ROWS_FILLED, 3, "4 stone 30", "7 apple 12"));
    }

    @Test
    void vanillaOnlyMergesStacksInPlace() {
        // Dirt 10 and 20 merge into slot 0 as 30 and slot 2 empties; apple and stone keep their
        // slots.
        assertEquals(List.of("0 dirt x30", "1 apple x3", "3 stone x5"),
                sorted(ContainerSortMode.VANILLA, 3, "0 dirt 10", "1 apple 3", "2 dirt 20", "3 stone 5"));
    }

    @Test
    void mergeKeepsTheFullStackBeforeItsPartialOne() {
        // Arrows 30 and 40 make 70, split into 64 followed by 6.
        assertEquals(List.of("0 arrow x64", "1 arrow x6", "2 bread x3", "3 stone x10"),
                sorted(ContainerSortMode.ABC, 3, "0 arrow 30", "5 arrow 40", "9 bread 3", "12 stone 10"));
    }

    @Test
    void layoutSwapBringsTheFullStackBeforeItsPartialOne() {
        assertEquals(List.of("0 apple x3", "1 dirt x64", "2 dirt x6"),
                sorted(ContainerSortMode.ABC, 3, "0 dirt 64", "1 dirt 6", "2 apple 3"));
    }

    @Test
    void nothingMovesWhileAStackIsOnTheCursor() {
        open(3, chest("0 dirt 10", "1 apple 3", "2 dirt 20"), "9 dirt 5", "10 stick");
        // This click leaves the apple stack from chest slot 1 on the cursor, as the final
        // assertion reads back.
        TestGame.client().field_1761.method_2906(handler.field_7763, 1, 0, class_1713.field_7790, TestGame.client().field_1724);

        ContainerInventorySorter.sort(handler, ContainerSortMode.ABC);
        // Every sort and transfer mode is tried in both directions, and nothing may move while the
        // cursor holds a stack.
        for (ContainerTransferMode mode : ContainerTransferMode.values()) {
            ContainerTransferHelper.moveIntoContainer(handler, mode);
            ContainerTransferHelper.moveOutOfContainer(handler, mode);
        }

        assertEquals(List.of("0 dirt x10", "2 dirt x20"), chestStacks());
        assertEquals(List.of("dirt x5", "stick x1"), TestGame.slots(9, 10));
        assertEquals("apple x3", TestGame.stack(handler.method_34255()));
    }

    @Test
    void vanillaTransferTopsUpOnlyPartialStacksAndPutsTheRestBack() {
        open(3, chest("0 dirt 60", "1 dirt 62", "2 apple 64"), "9 dirt 4", "10 apple 5", "11 stone 5", "36 dirt 5");
        ContainerTransferHelper.moveIntoContainer(handler, ContainerTransferMode.VANILLA);
        // Dirt 60 takes 4 from slot 9, and dirt 62 takes 2 of slot 36's 5, leaving 3. Apple 64 is
        // full, so apple x5 stays, and stone has no chest stack.
        assertEquals(List.of("0 dirt x64", "1 dirt x64", "2 apple x64"), chestStacks());
        assertEquals(List.of("", "apple x5", "stone x5"), TestGame.slots(9, 11));
        assertEquals("dirt x3", TestGame.slot(36));

        open(3, chest("0 dirt 30", "1 apple 5"), "9 dirt 60", "36 dirt 50");
        ContainerTransferHelper.moveOutOfContainer(handler, ContainerTransferMode.VANILLA);
        // The chest's dirt 30 tops up the player's 60 and 50 to 64 each, giving 4 and 14. That
        // leaves 30 - 18 = 12 in the chest, and no new player slot is used.
        assertEquals(List.of("0 dirt x12", "1 apple x5"), chestStacks());
        assertEquals(List.of("dirt x64", ""), TestGame.slots(9, 10));
        assertEquals(List.of("dirt x64", ""), TestGame.slots(36, 37));
    }

    @Test
    void materialTransferQuickMovesEveryStack() {
        open(3, chest("0 dirt 60"), "9 dirt 10", "10 iron_sword", "36 apple 5");
        ContainerTransferHelper.moveIntoContainer(handler, ContainerTransferMode.MATERIAL);
        // Dirt 10 splits as 4 onto slot 0 and 6 into slot 1, and the sword takes slot 2. Slot 36
        // is left untouched.
        assertEquals(List.of("0 dirt x64", "1 dirt x6", "2 iron_sword x1"), chestStacks());
        assertEquals(List.of("", ""), TestGame.slots(9, 10));
        assertEquals("apple x5", TestGame.slot(36), "the hotbar stays");

        open(3, chest("0 dirt 5", "1 apple 3"), "9 dirt 62");
        ContainerTransferHelper.moveOutOfContainer(handler, ContainerTransferMode.MATERIAL);
        assertEquals(List.of(), chestStacks());
        assertEquals("dirt x64", TestGame.slot(9));
        // Chest dirt 5 gives 2 to slot 9 (62 to 64) and 3 to slot 44, and apple then takes slot
        // 43.
        assertEquals(List.of("apple x3", "dirt x3"), TestGame.slots(43, 44));
    }

    @Test
    void predictTransferTargetSlotBothWays() {
        open(3, chest("0 dirt 60", "1 apple 5", "2 torch 4"), "9 dirt 10", "10 stick 3", "36 apple 2", "40 dirt 5");
        // Handler slots 0 to 26 are the chest, 27 to 53 are player slots 9 to 35, and 54 to 62 are
        // player slots 36 to 44. -1 means no target. In vanilla mode the stick has no matching
        // chest stack.
        assertEquals(List.of(0, 1, -1), predict(ContainerTransferMode.VANILLA, 27, 54, 28));
        // In material mode the stick goes to slot 3, the first empty chest slot, and the hotbar
        // apple in slot 54 gets no target.
        assertEquals(List.of(0, -1, 3), predict(ContainerTransferMode.MATERIAL, 27, 54, 28));
        assertEquals(List.of(27, 54, -1, -1), predict(ContainerTransferMode.VANILLA, 0, 1, 2, 3));
        // Chest dirt finds slot 58 (player 40) before slot 27, and the torch goes to slot 62. The
        // empty chest slot 3 gives -1 in both modes.
        assertEquals(List.of(58, 54, 62, -1), predict(ContainerTransferMode.MATERIAL, 0, 1, 2, 3), "the game fills from the hotbar's end");
    }

    private List<Integer> predict(ContainerTransferMode mode, int... slots) {
        List<Integer> targets = new ArrayList<>();
        for (int slot : slots) {
            // Only predicts: nothing moves, so every slot is checked against the same layout.
            targets.add(ContainerTransferHelper.predictTransferTargetSlot(handler, mode, slot));
        }
        return targets;
    }
}
