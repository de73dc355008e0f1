/*
 * Drives the inventory editor, which paints editor textures onto slots, saves those paints as
 * presets and lets the sort follow them, in a window tall enough to show the eraser. The window
 * size is set once for the whole class in startInATallWindow. Tests run in @Order because they
 * share state: the info panel shows only on first use, and the second test's sort uses the preset
 * it saved. The fourth and fifth tests resize the window and set it back to 854x600 at the end.
 * paintAt, cursor and save read the results back from the drawn frame, the cursor stack and the
 * saves file.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.gson.JsonParser;

import net.minecraft.class_481;
import net.minecraft.class_490;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// In an 854x600 window (427x300), so that the eraser is on screen: inventory screen at (125,67), slots 9, 10, 11 at
// (133|151|169, 151); editor column x 4-100 (blocks y 52, foods y 184, CLEAR ALL y 252, eraser y 274), "i" at (4,4);
// SAVE, list, clear, save1, save2 at x 327, y 4, 26, 48, 70, 92.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class InventoryEditorTest {
    @BeforeAll
    static void startInATallWindow() {
        // Runs once before any test, so every test starts in this window size.
        TestGame.start("--width", "854", "--height", "600");
    }

    private static final String FOODS = "velrerix:textures/gui/editor_foods.png";
    private static final String BLOCKS = "velrerix:textures/gui/editor_blocks.png";
    private static final String INFO = "you can open config by pressing J";

    @Test
    @Order(1)
    void editorKeyOpensEditorThatPaintsRefusesOtherItemsClearsAndEndsOnClose() {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:stone", "count": 5}}}""");
        TestGame.press("h");
        assertInstanceOf(class_490.class, TestGame.client().field_1755);
        // Appears only on first use, which is why this test must run first; the click on "i" at
        // (14,14) closes it.
        assertTrue(TestGame.drawsText(INFO), "info panel on first use");
        TestGame.click(14, 14);
        assertFalse(TestGame.drawsText(INFO));

        // The foods brush at y 194 paints slots 9 and 10 without picking up the stone, so the
        // cursor stays empty.
        TestGame.click(50, 194);
        TestGame.click(141, 159);
        TestGame.click(159, 159);
        assertEquals(List.of(FOODS, FOODS), List.of(paintAt(133, 151), paintAt(151, 151)));
        assertEquals("stone x5", TestGame.slot(9));
        assertEquals("", cursor());

        // Editor off and on again on the screen: the paint stays, no paint is picked, clicks move items.
        TestGame.press("h");
        TestGame.press("h");
        TestGame.click(141, 159);
        TestGame.click(159, 159);
        assertEquals("", TestGame.slot(10));
        assertEquals("stone x5", cursor());
        // The third click puts the stone from the cursor into slot 11.
        TestGame.click(177, 159);
        assertEquals("stone x5", TestGame.slot(11));

        // CLEAR ALL removes every paint.
        TestGame.click(50, 262);
        assertEquals("", paintAt(133, 151));

        TestGame.click(50, 194);
        TestGame.click(159, 159);
        TestGame.press("Escape");
        assertNull(TestGame.client().field_1755);
        TestGame.press("h");
        assertInstanceOf(class_490.class, TestGame.client().field_1755, "closing left editor mode, so H opens it again");
        assertEquals("", paintAt(151, 151));

        TestGame.world("""
                {"gameMode": "creative", "player": {"9": {"id": "minecraft:stone", "count": 5}, "10": {"id": "minecraft:dirt", "count": 2}}}""");
        TestGame.press("h");
        assertInstanceOf(class_481.class, TestGame.client().field_1755);
        // The creative screen sits at a different offset, so slot 9's paint is drawn at (125,136).
        TestGame.click(298, 66);
        TestGame.click(50, 194);
        TestGame.click(133, 144);
        TestGame.click(151, 144);
        assertEquals(List.of(FOODS, FOODS), List.of(paintAt(125, 136), paintAt(143, 136)));
        assertEquals(List.of("stone x5", "dirt x2"), TestGame.slots(9, 10));

        // The eraser at y 284 unpaints slot 9, while slot 10's paint is kept.
        TestGame.click(50, 284);
        TestGame.click(133, 144);
        assertEquals(List.of("", FOODS), List.of(paintAt(125, 136), paintAt(143, 136)), "eraser unpaints");
        TestGame.press("Escape");
    }

    @Test
    @Order(2)
    void presetsAreSavedClearedLoadedListedAndSortedBy() {
        TestGame.world("""
                {"player": {"20": {"id": "minecraft:stone", "count": 5}}}""");
        TestGame.press("h");
        // Blocks brush, then slot 9; SAVE (375,14) followed by save1 (375,80) stores the paint.
        TestGame.click(50, 62);
        TestGame.click(141, 159);
        TestGame.click(375, 14);
        TestGame.click(375, 80);
        assertTrue(TestGame.drawsText("perset saved in the save1 slot"));
        TestGame.click(375, 14);
        TestGame.click(375, 102);
        // The preset maps the slot number to the texture file name.
        assertEquals("{\"9\":\"editor_blocks.png\"}", save("save1"));
        assertEquals(save("save1"), save("save2"));
        // clear, then save2, empties that preset back to "{}".
        TestGame.click(375, 58);
        TestGame.click(375, 102);
        assertEquals("{}", save("save2"));

        TestGame.click(50, 262);
        // After CLEAR ALL, clicking save1 without SAVE loads the preset, and the blocks paint
        // comes back on slot 9.
        TestGame.click(375, 80);
        assertEquals(BLOCKS, paintAt(133, 151));
        // The assertions expect "save1" to be hidden after the first click on the list button and
        // shown after the second.
        TestGame.click(375, 36);
        assertFalse(TestGame.drawsText("save1"));
        TestGame.click(376, 37);
        assertTrue(TestGame.drawsText("save1"));
        TestGame.press("Escape");

        TestGame.press("e");
        // Four mode clicks select the mode that sorts by save1, and three more after the sort
        // bring the mode back round.
        clickModeButton(4);
        TestGame.click(261, 137);
        clickModeButton(3);
        // The stone moves from slot 20 to slot 9, the slot painted with blocks in save1.
        assertEquals("stone x5", TestGame.slot(9), "mode 01 sorts by save1");
        assertEquals("", TestGame.slot(20));
        TestGame.press("Escape");
    }

    @Test
    @Order(3)
    void hotbarButtonAndAltGSwitchWhetherTheHotbarIsSorted() {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:apple", "count": 3}, "36": {"id": "minecraft:stone", "count": 5}}}""");
        TestGame.press("e");
        TestGame.moveTo(313, 219);
        // The short label shows at once; the "hotbar deposit" tooltip shows only after about a
        // second of hovering.
        assertTrue(TestGame.drawsText("on"));
        assertFalse(TestGame.drawsText("hotbar deposit: on"));
        TestGame.ticksFor(1100);
        assertTrue(TestGame.drawsText("hotbar deposit: on"));
        TestGame.click(312, 218);
        assertTrue(TestGame.drawsText("off"));
        assertTrue(TestGame.drawsText("hotbar deposit: off"));

        TestGame.click(261, 137);
        // With the hotbar option off, the sort leaves the stone in slot 36 and the apple in slot
        // 9.
        assertEquals("stone x5", TestGame.slot(36));
        assertEquals("apple x3", TestGame.slot(9));

        TestGame.press("alt", "g");
        assertTrue(TestGame.drawsText("on"));
        TestGame.click(262, 138);
        // With Alt+G turning it on, the sort fills the hotbar: apple in 36, stone in 37.
        assertEquals(List.of("apple x3", "stone x5"), TestGame.slots(36, 37));
        TestGame.press("Escape");
    }

    // In a 960x640 window (480x320) the inventory screen is at (152,77), the creative one at (142,92); the editor column
    // starts at y 62 (foods y 194, eraser y 284), the right column at x 380.
    @Test
    @Order(4)
    void inventoryEditorButtonsAnswerOnceEachAfterAResize() {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:stone", "count": 5}}}""");
        TestGame.press("h");
        TestGame.resize(960, 640);
        // After the resize the foods brush is at y 204, and slot 9 is clicked at (168,169) with
        // its paint drawn at (160,161).
        TestGame.click(50, 204);
        TestGame.click(168, 169);
        assertEquals(FOODS, paintAt(160, 161));
        TestGame.click(428, 14);
        // Two draws of "save1" stand for a single button.
        assertEquals(2, drawn("save1"), "one save1 button, drawn by the widget and by the mod");
        TestGame.press("Escape");
        TestGame.resize(854, 600);
    }

    @Test
    @Order(5)
    void creativeEditorButtonsAnswerOnceEachAfterAResize() {
        TestGame.world("""
                {"gameMode": "creative", "player": {"9": {"id": "minecraft:stone", "count": 5}}}""");
        TestGame.press("h");
        TestGame.resize(960, 640);
        // Clicked at the same point relative to the resized creative screen before painting, at
        // the matching offset to the (298,66) click in the first test.
        TestGame.click(324, 76);
        TestGame.click(50, 204);
        TestGame.click(159, 154);
        assertEquals(FOODS, paintAt(151, 146));
        TestGame.click(428, 14);
        assertEquals(2, drawn("save1"), "one save1 button, drawn by the widget and by the mod");
        TestGame.click(428, 80);
        assertTrue(TestGame.drawsText("perset saved in the save1 slot"));
        // The eraser, at y 294 after the resize, unpaints slot 9.
        TestGame.click(50, 294);
        TestGame.click(159, 154);
        assertEquals("", paintAt(151, 146), "eraser unpaints");
        TestGame.press("Escape");
        TestGame.resize(854, 600);
    }

    private static long drawn(String text) {
        return TestGame.frame("text").stream().filter(draw -> draw.id().equals(text)).count();
    }

    private static String paintAt(int x, int y) {
        // Only textures under "/editor_" that are not missing count, and the first one at exactly
        // (x,y) is returned, or "" when there is none.
        return TestGame.frame("texture").stream()
                .filter(draw -> draw.x() == x && draw.y() == y && draw.id().contains("/editor_") && !draw.missing())
                .map(draw -> draw.id()).findFirst().orElse("");
    }

    private static String cursor() {
        return TestGame.stack(TestGame.client().field_1724.field_7498.method_34255());
    }

    private static String save(String slot) {
        // Reads the saves file again and returns the slot's JSON as text, such as "{}" for an
        // empty preset.
        return JsonParser.parseString(TestGame.read("config/velrerix-saves.json")).getAsJsonObject().get(slot).toString();
    }

    private static void clickModeButton(int times) {
        for (int index = 0; index < times; index++) {
            // Successive clicks alternate between x 283 and 284, so no two clicks in a row land on
            // the same pixel.
            TestGame.click(283 + index % 2, 137);
        }
    }
}
