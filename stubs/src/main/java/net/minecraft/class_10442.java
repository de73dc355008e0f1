package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's ItemModelManager (class_10442): each item's sprite, read from its item or block texture. */
public class class_10442 {
    private static final class_2960 MISSING_ID = class_2960.method_60655("minecraft", "missingno");
    private final Map<class_1792, class_1058> sprites = new HashMap<>();
    private final class_310 client;
    private class_1058 missingSprite;

    public class_10442(class_310 client) {
        this.client = client;
    }

    public void method_65597(class_10444 renderState, class_1799 stack, class_811 mode, class_1309 entity) {
        // Mode and entity are ignored and only the particle sprite is set. Minecraft's manager
        // builds the whole item render state from the item's model.
        this.update(renderState, stack);
    }

    public void method_65595(class_10444 renderState, class_1799 stack, class_811 mode, class_1297 entity) {
        this.update(renderState, stack);
    }

    // Forgets the loaded sprites; the next lookup reads them from the current resources.
    public void clear() {
        this.sprites.clear();
    }

    private void update(class_10444 renderState, class_1799 stack) {
        renderState.method_65605();
        if (!stack.method_7960()) {
            renderState.particleSprite = this.sprites.computeIfAbsent(stack.method_7909(), this::loadSprite);
        }
    }

    private class_1058 loadSprite(class_1792 item) {
        class_2960 id = class_7923.field_41178.method_10221(item);
        for (String folder : new String[] {"item", "block"}) {
            class_2960 texture = class_2960.method_60655(id.method_12836(), "textures/" + folder + "/" + id.method_12832() + ".png");
            Optional<InputStream> stream = this.client.getResourceManager().open(texture);
            if (stream.isPresent()) {
                try (InputStream in = stream.get()) {
                    return new class_1058(new class_7764(texture, class_1011.read(in)));
                } catch (IOException exception) {
                    break;
                }
            }
        }
        if (this.missingSprite == null) {
            int[] pixels = new int[16 * 16];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = (i / 16 < 8) ^ (i % 16 < 8) ? 0xFFF800F8 : 0xFF000000;
            }
            this.missingSprite = new class_1058(new class_7764(MISSING_ID, new class_1011(16, 16, pixels)));
        }
        return this.missingSprite;
    }
}
