/*
 * Starts the game with no stored files and checks what start-up does: it writes the log lines,
 * creates both config files with their defaults, draws the HUD hint, opens the config screen from
 * the tick handler, and adds the named handler methods into the target screen classes.
 */
package hu.velrerix;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void startLogsEntrypointsCreatesFilesRegistersHandlersAndAppliesMixins() throws Exception {
        TestGame.world("{}");

        String log = TestGame.log();
        assertTrue(log.contains("Trims at all initialized."), log);
        assertTrue(log.contains("Trims at all client initialized."), log);
        assertTrue(log.contains("Sort'em All Lite client initialized"), log);
        String saves = TestGame.read("config/velrerix-saves.json");
        // The default saves file has the three layouts save1, save2 and save3.
        assertTrue(saves.contains("\"save1\"") && saves.contains("\"save2\"") && saves.contains("\"save3\""), saves);
        assertTrue(TestGame.read("config/velrerix-client-config.json").contains("\"sortButtonKeybind\": \"ALT+S\""));

        assertTrue(TestGame.drawsText("H"), "HUD callback draws the editor key");
        TestGame.press("j");
        assertInstanceOf(VelreRixConfigScreen.class, TestGame.client().field_1755, "tick handler polls the config key");
        TestGame.press("Escape");

        assertTrue(hasHandler(class_465.class, "velreRix$drawPaintedSlotOverlay"));
        assertTrue(hasHandler(class_465.class, "velreRix$addContainerButtons"));
        assertTrue(hasHandler(class_490.class, "velreRix$addSortButton"));
        assertTrue(hasHandler(class_481.class, "velreRix$addCreativeButtons"));
    }

    /**
     * Matches by name suffix, so a handler is found even if the method name it gets in the target
     * class carries a prefix.
     */
    private static boolean hasHandler(Class<?> target, String name) {
        return Arrays.stream(target.getDeclaredMethods()).anyMatch(method -> method.getName().endsWith(name));
    }
}
