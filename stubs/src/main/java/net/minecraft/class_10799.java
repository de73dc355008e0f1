package net.minecraft;

import java.util.function.Function;

/** Stand-in for Minecraft's RenderPipelines (class_10799): the pipeline a GUI texture is drawn with. */
public final class class_10799 {
    public static final Function<class_2960, String> field_56883 = texture -> "gui_textured";

    private class_10799() {
    }
}
