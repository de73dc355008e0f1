package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** Stand-in for Minecraft's DrawContext (class_332): records every draw, placed by its current matrix. */
public class class_332 {
    public final List<Draw> draws = new ArrayList<>();
    private final class_310 client;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

    public class_332(class_310 client) {
        this.client = client;
    }

    /** One recorded draw: kind is texture, text, fill, item or scissor; id is the texture id, the text or the item id. */
    public record Draw(String kind, String id, int x, int y, int width, int height, int color, boolean missing) {
    }

    public Matrix3x2fStack method_51448() {
        return this.matrices;
    }

    public int method_51421() {
        return this.client.method_22683().getScaledWidth();
    }

    public int method_51443() {
        return this.client.method_22683().getScaledHeight();
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        this.record("fill", "", Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color, false);
    }

    public void method_25290(Function<class_2960, ?> pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) {
        // The pipeline, u, v and texture sizes are ignored; only the texture id and the on-screen
        // rectangle are recorded, where the game samples that region of the texture.
        this.drawTexture(texture, x, y, width, height, -1);
    }

    public void method_25291(Function<class_2960, ?> pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight, int color) {
        this.drawTexture(texture, x, y, width, height, color);
    }

    public void method_25302(Function<class_2960, ?> pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        this.drawTexture(texture, x, y, width, height, -1);
    }

    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        return this.method_51433(textRenderer, text, x, y, color, true);
    }

    public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return this.method_51433(textRenderer, text.getString(), x, y, styled(text, color), true);
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        String string = text.getString();
        this.method_51433(textRenderer, string, centerX - textRenderer.method_1727(string) / 2, y, styled(text, color), true);
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        int width = textRenderer.method_1727(text);
        if ((color >>> 24) != 0) {
            this.record("text", text, x, y, width, textRenderer.field_2000, color, false);
        }
        return x + width + (shadow ? 1 : 0);
    }

    public void method_51427(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            this.record("item", class_7923.field_41178.method_10221(stack.method_7909()).toString(), x, y, 16, 16, -1, false);
        }
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        // Nested scissors are recorded as given and clip nothing, whereas the game intersects each
        // one with the area already on its scissor stack and applies it.
        this.record("scissor", "on", x1, y1, x2 - x1, y2 - y1, 0, false);
    }

    public void method_44380() {
        this.record("scissor", "off", 0, 0, 0, 0, 0, false);
    }

    // A texture whose resource cannot be found is drawn as the game's missing texture.
    private void drawTexture(class_2960 texture, int x, int y, int width, int height, int color) {
        Optional<InputStream> stream = this.client.getResourceManager().open(texture);
        if (stream.isPresent()) {
            try {
                stream.get().close();
            } catch (IOException ignored) {
                // Only its presence counts.
            }
        }
        this.record("texture", texture.toString(), x, y, width, height, color, stream.isEmpty());
    }

    private static int styled(class_2561 text, int color) {
        // Only the top-level style's colour is used; the game colours each styled part of the text
        // on its own.
        Integer styleColor = text.method_10866().getColorValue();
        return styleColor == null ? color : (color & 0xFF000000) | (styleColor & 0xFFFFFF);
    }

    private void record(String kind, String id, int x, int y, int width, int height, int color, boolean missing) {
        Vector2f corner = this.matrices.transformPosition(x, y, new Vector2f());
        this.draws.add(new Draw(kind, id, Math.round(corner.x), Math.round(corner.y), Math.round(width * this.matrices.m00()),
            Math.round(height * this.matrices.m11()), color, missing));
    }
}
