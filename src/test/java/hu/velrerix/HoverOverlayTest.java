/*
 * Checks what the mod draws over inventory screens while the pointer hovers a slot. The tests
 * cover highlights on other slots of the same item, ghost items where sort or transfer would put
 * it, and a colour marker taken from the item sprite. Each test reads one kind of draw from the
 * current frame and compares screen positions or fill colours. The two hover settings and the
 * transfer mode are static client state, so resetSettings restores them after each test.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HoverOverlayTest {
    @AfterEach
    void resetSettings() {
        VelreRixClient.resetHighlightSimilarItemsOnHover();
        VelreRixClient.resetShowWhereTheItemsWillGo();
        VelreRixClient.setContainerTransferMode(ContainerTransferMode.VANILLA);
    }

    private static List<String> draws(String kind, String id) {
        // Positions become "x,y" strings sorted as text, so the result does not depend on draw
        // order.
        return TestGame.frame(kind).stream().filter(draw -> draw.id().equals(id))
                .map(draw -> draw.x() + "," + draw.y()).sorted().collect(Collectors.toList());
    }

    @Test
    void highlightsOtherSlotsOfTheHoveredItem() {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:stone", "count": 5}, "10": {"id": "minecraft:stone", "count": 2},
                  "11": {"id": "minecraft:dirt", "count": 1}, "36": {"id": "minecraft:stone", "count": 1}}}""");
        VelreRixClient.toggleHighlightSimilarItemsOnHover();
        TestGame.press("e");
        TestGame.moveTo(139, 127);

        List<String> highlighted = draws("texture", "velrerix:textures/gui/highlight.png");
        // The hovered slot 9 at (133,121) is dropped. That leaves the other stone slots, slot 10
        // at (151,121) and slot 36 at (133,179), while dirt in slot 11 gets no highlight.
        highlighted.remove("133,121");
        assertEquals(List.of("133,179", "151,121"), highlighted);
        // Fails if any highlight texture draw is flagged missing, even when the positions match.
        assertTrue(TestGame.frame("texture").stream().noneMatch(draw -> draw.id().endsWith("highlight.png") && draw.missing()));
    }

    @Test
    void drawsHoveredItemWhereSortAndTransferPutIt() {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:dirt", "count": 5}}, "chest": {"slots": {"0": {"id": "minecraft:stone"}}}}""");
        VelreRixClient.toggleShowWhereTheItemsWillGo();
        TestGame.press("e");
        TestGame.moveTo(141, 129);
        // The dirt is drawn at its own slot and again at (133,179), where the sort would place it.
        assertEquals(List.of("133,121", "133,179"), draws("item", "minecraft:dirt"));

        TestGame.press("Escape");
        TestGame.click(200, 120, 3);
        TestGame.click(313, 90);
        TestGame.moveTo(141, 62);
        // The click at (313,90) selects material mode, so hovering the chest stone also draws it
        // at (277,179), the last hotbar slot.
        assertEquals(List.of("133,54", "277,179"), draws("item", "minecraft:stone"), "a quick move fills from the hotbar's end");
    }

    @Test
    void drawsHoveredItemWhereCreativeSortPutsIt() {
        TestGame.world("""
                {"gameMode": "creative", "player": {"9": {"id": "minecraft:dirt", "count": 5}}}""");
        VelreRixClient.toggleShowWhereTheItemsWillGo();
        TestGame.press("e");
        TestGame.click(298, 36);
        TestGame.moveTo(133, 114);
        assertEquals(List.of("125,106", "125,164"), draws("item", "minecraft:dirt"));
    }

    @Test
    void colourMarkerShowsSpriteAverageRebuiltOnReload() throws Exception {
        TestGame.world("""
                {"player": {"9": {"id": "minecraft:emerald", "count": 1}}}""");
        TestGame.press("e");
        TestGame.moveTo(142, 130);
        // The marker is a 6x6 black fill with a 4x4 fill of the sprite's average colour inside it.
        assertEquals(List.of("fill 146,125 6x6 FF000000", "fill 147,126 4x4 FF7C007C"), marker());

        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        // Every one of the 256 pixels is set to the same colour, so after the reload the average
        // must be exactly FF3060A0.
        for (int pixel = 0; pixel < 256; pixel++) {
            image.setRGB(pixel % 16, pixel / 16, 0xFF3060A0);
        }
        File file = TestGame.DIR.resolve("resourcepacks/test/assets/minecraft/textures/item/emerald.png").toFile();
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        TestGame.press("Escape");
        // F3+T reloads resources; the check that no screen opens guards against "t" also reaching
        // the chat key.
        TestGame.press("F3", "t");
        assertNull(TestGame.client().field_1755, "F3+T does not open the chat");
        TestGame.press("e");
        TestGame.moveTo(142, 130);
        assertEquals(List.of("fill 146,125 6x6 FF000000", "fill 147,126 4x4 FF3060A0"), marker());
    }

    private static List<String> marker() {
        // Fills wider than 6 are left out so that only the marker remains. The colour is printed
        // as 8 hex digits, alpha first.
        return TestGame.frame("fill").stream().filter(draw -> draw.width() <= 6)
                .map(draw -> String.format("fill %d,%d %dx%d %08X", draw.x(), draw.y(), draw.width(), draw.height(), draw.color()))
                .collect(Collectors.toList());
    }
}
