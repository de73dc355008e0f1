package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's GameOptions (class_315): the game's key bindings at their default keys. */
public class class_315 {
    public final class_304 useKey = new class_304("key.use", class_3675.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q);
    public final class_304 field_1822 = new class_304("key.inventory", GLFW.GLFW_KEY_E);
    public final class_304 chatKey = new class_304("key.chat", GLFW.GLFW_KEY_T);
    public final class_304 commandKey = new class_304("key.command", GLFW.GLFW_KEY_SLASH);
    public final class_304 screenshotKey = new class_304("key.screenshot", GLFW.GLFW_KEY_F2);
    public final class_304[] field_1839;
    private final class_7172<Boolean> operatorItemsTab = new class_7172<>(false);

    /**
     * Unlike the game, no options.txt is read, so every binding stays at its default key and the
     * operator items tab stays off.
     */
    public class_315() {
        class_304[] keys = {new class_304("key.attack", class_3675.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT), this.useKey,
            new class_304("key.forward", GLFW.GLFW_KEY_W), new class_304("key.left", GLFW.GLFW_KEY_A),
            new class_304("key.back", GLFW.GLFW_KEY_S), new class_304("key.right", GLFW.GLFW_KEY_D),
            new class_304("key.jump", GLFW.GLFW_KEY_SPACE), new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT),
            new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL), this.field_1869, this.field_1822, this.chatKey,
            new class_304("key.playerlist", GLFW.GLFW_KEY_TAB),
            new class_304("key.pickItem", class_3675.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE), this.commandKey,
            new class_304("key.socialInteractions", GLFW.GLFW_KEY_P), this.screenshotKey,
            new class_304("key.togglePerspective", GLFW.GLFW_KEY_F5),
            new class_304("key.smoothCamera", GLFW.GLFW_KEY_UNKNOWN), new class_304("key.fullscreen", GLFW.GLFW_KEY_F11),
            new class_304("key.spectatorOutlines", GLFW.GLFW_KEY_UNKNOWN), new class_304("key.swapOffhand", GLFW.GLFW_KEY_F),
            new class_304("key.saveToolbarActivator", GLFW.GLFW_KEY_C),
            new class_304("key.loadToolbarActivator", GLFW.GLFW_KEY_X),
            new class_304("key.advancements", GLFW.GLFW_KEY_L), new class_304("key.quickActions", GLFW.GLFW_KEY_G)};
        this.field_1839 = new class_304[keys.length + 9];
        System.arraycopy(keys, 0, this.field_1839, 0, keys.length);
        for (int i = 0; i < 9; i++) {
            this.field_1839[keys.length + i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i);
        }
        class_304.method_1426();
    }

    public class_7172<Boolean> method_47395() {
        return this.operatorItemsTab;
    }
}
