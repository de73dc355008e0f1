/*
 * Opens the config screen with J and reads every row's labels from the text drawn that frame. It
 * then clicks setting and reset buttons and re-reads the saved JSON file, to check that each
 * change reaches disk. row gives a row's click y and text gives its drawn label, so both map the
 * same row index to screen positions. The last part reloads a multiplayer world to check that a
 * singleplayer-only setting is refused there.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.List;
import java.util.stream.IntStream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

// Rows of the config screen at y 52 + 22*row, each a 56-wide button at x 265 and its reset at x 325.
class ConfigScreenTest {
    @Test
    void configKeyOpensScreenWhoseSettingsAndKeybindsAreCheckedAndSaved() throws Exception {
        TestGame.world("{}");
        TestGame.press("j");
        assertInstanceOf(VelreRixConfigScreen.class, TestGame.client().field_1755);
        // Eleven rows, in order: four toggles, six keybinds and a final toggle, each with a
        // "reset" button beside it.
        assertEquals(List.of("off", "off", "off", "off", "Alt + S", "H", "Alt + G", "J", "Ctrl + Q", "Ctrl + E", "off"),
                IntStream.range(0, 11).mapToObj(row -> text(265, row)).toList());
        assertTrue(IntStream.range(0, 11).allMatch(row -> text(325, row).equals("reset")));

        // Row 2's button at x 293 turns sortPickedUpItem on and shows a warning, and its reset at
        // x 349 turns it off again.
        TestGame.click(293, row(2));
        assertTrue(TestGame.drawsText("It may be disallowed on servers"));
        assertTrue(config().get("sortPickedUpItem").getAsBoolean());
        TestGame.click(349, row(2));
        assertFalse(config().get("sortPickedUpItem").getAsBoolean());

        // After the click the button captures the next key combination. It shows "Ctrl + 1" but
        // stores "CTRL+1".
        TestGame.click(293, row(4));
        TestGame.hold("ctrl");
        TestGame.press("1");
        TestGame.release("ctrl");
        assertEquals("Ctrl + 1", text(265, 4));
        assertEquals("CTRL+1", config().get("sortButtonKeybind").getAsString());

        // Moving the pointer before the click with xdotool means the middle click lands somewhere
        // fixed; it is captured as MIDDLE_CLICK, and reset restores "H".
        TestGame.click(293, row(5));
        TestGame.moveTo(200, 30);
        middleButton("mousedown");
        middleButton("mouseup");
        assertEquals("MIDDLE_CLICK", config().get("editorModeKeybind").getAsString());
        TestGame.click(349, row(5));
        assertEquals("H", config().get("editorModeKeybind").getAsString());

        // Escape during capture cancels it: the screen stays open and the row keeps "Alt + G".
        TestGame.click(293, row(6));
        TestGame.press("Escape");
        assertInstanceOf(VelreRixConfigScreen.class, TestGame.client().field_1755);
        assertEquals("Alt + G", text(265, 6));

        // W is already bound elsewhere, so the capture is refused with a message and the stored
        // value stays "CTRL+1" until the reset.
        TestGame.click(293, row(4));
        TestGame.press("w");
        assertTrue(TestGame.drawsText("this kybind is used in an other place"));
        assertEquals("CTRL+1", config().get("sortButtonKeybind").getAsString());
        TestGame.press("Escape");
        TestGame.click(349, row(4));
        assertEquals("ALT+S", config().get("sortButtonKeybind").getAsString());

        // On a multiplayer world the toggle is refused with a message and stays off; J then closes
        // the screen, so field_1755 is null.
        TestGame.world("{\"multiplayer\": true}");
        TestGame.press("j");
        TestGame.click(293, row(2));
        assertTrue(TestGame.drawsText("you are on a server you can't use this feature"));
        assertFalse(config().get("sortPickedUpItem").getAsBoolean());
        TestGame.press("j");
        assertNull(TestGame.client().field_1755);
    }

    private static int row(int index) {
        // For example, row(4) gives 62 + 88 = 150, which is the y clicked for the sort keybind
        // row.
        return 62 + 22 * index;
    }

    // The text the mod draws on a row's button at x (setting 265, reset 325).
    private static String text(int x, int index) {
        // Labels are drawn 5 pixels above the click y; a draw matches when its x lies in [x,
        // x+48). With no match the result is "?", so a missing label fails with a visible value.
        return TestGame.frame("text").stream().filter(draw -> draw.y() == 57 + 22 * index && draw.x() >= x && draw.x() < x + 48)
                .map(draw -> draw.id()).findFirst().orElse("?");
    }

    private static JsonObject config() {
        // The file is read again on each call, so an assertion sees whatever was last written to
        // disk.
        return JsonParser.parseString(TestGame.read("config/velrerix-client-config.json")).getAsJsonObject();
    }

    // The middle button held across ticks, as the mod polls it.
    private static void middleButton(String action) throws IOException, InterruptedException {
        // waitFor blocks until xdotool has sent the press or release of button 2, and only then
        // are two ticks run.
        new ProcessBuilder("xdotool", action, "2").start().waitFor();
        TestGame.tick(2);
    }
}
