/*
 * Immutable pair of a class_4185 and a class_2960, both set once in the constructor and returned
 * unchanged by their accessors.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public final class EditorButtonIcon {
    private final class_4185 button;
    private final class_2960 texture;

    public EditorButtonIcon(class_4185 button, class_2960 texture) {
        this.button = button;
        this.texture = texture;
    }

    public class_4185 button() {
        return button;
    }

    public class_2960 texture() {
        return texture;
    }
}
