/*
 * Draws buttons in a custom textured style. The background is stretched from a 32×16 texture: its
 * 4-pixel corners stay fixed while the edges and center stretch. Labels are white or gray, either
 * centered or left-aligned and clipped. Each public method draws nothing when the button is null
 * or its field_22764 is false. The text methods draw no background, so the background has to be
 * drawn first for the label to sit on top.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public final class ModButtonTextureRenderer {
    private static final class_2960 BUTTON_TEXTURE = class_2960.method_60655("velrerix", "textures/gui/button1.png");
    private static final class_2960 BUTTON_HOVER_TEXTURE = class_2960.method_60655("velrerix", "textures/gui/button1_hover.png");
    /**
     * Must match the pixel size of both texture files, since every source offset below is derived
     * from these four constants.
     */
    private static final int TEXTURE_WIDTH = 32;
    private static final int TEXTURE_HEIGHT = 16;
    private static final int CORNER_WIDTH = 4;
    private static final int CORNER_HEIGHT = 4;
    /**
     * Space kept between the button edge and left-aligned text on each side.
     */
    private static final int TEXT_PADDING_LEFT = 6;
    private static final int TEXT_PADDING_RIGHT = 6;

    private ModButtonTextureRenderer() {
    }

    public static void drawButtonBackground(class_332 context, class_4185 button, int mouseX, int mouseY) {
        if (button == null || !button.field_22764) {
            return;
        }

        // The hover texture is used only while field_22763 is true and method_25405 reports the
        // mouse inside.
        class_2960 texture = button.field_22763 && button.method_25405(mouseX, mouseY) ? BUTTON_HOVER_TEXTURE : BUTTON_TEXTURE;
        drawNineSlice(context, texture, button.method_46426(), button.method_46427(), button.method_25368(), button.method_25364());
    }

    public static void drawCenteredButtonText(class_332 context, class_327 textRenderer, class_4185 button) {
        if (button == null || !button.field_22764) {
            return;
        }

        // Opaque white when field_22763 is true, otherwise opaque gray; the leading 0xFF byte is
        // alpha.
        int textColor = button.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
        int textX = button.method_46426() + button.method_25368() / 2;
        // Vertical centering from the font height field_2000. For example, a 20-high button with a
        // 9-pixel font gives (20 - 9) / 2 = 5 pixels down, with integer division.
        int textY = button.method_46427() + (button.method_25364() - textRenderer.field_2000) / 2;
        context.method_27534(textRenderer, button.method_25369(), textX, textY, textColor);
    }

    public static void drawLeftAlignedButtonText(class_332 context, class_327 textRenderer, class_4185 button, int rightReservedWidth) {
        if (button == null || !button.field_22764) {
            return;
        }

        int textColor = button.field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0;
        int textX = button.method_46426() + TEXT_PADDING_LEFT;
        // Width left for text after both paddings and the caller's reserved strip. A 100-wide
        // button with 20 reserved leaves 100 - 6 - 6 - 20 = 68, and the clamp keeps narrow buttons
        // from going negative.
        int availableWidth = Math.max(0, button.method_25368() - TEXT_PADDING_LEFT - TEXT_PADDING_RIGHT - rightReservedWidth);
        // Sets bounds from textX to textX + availableWidth across the button's full height. The
        // method_44380 call after the text closes this step, so the two calls must stay together
        // around the text.
        context.method_44379(textX, button.method_46427(), textX + availableWidth, button.method_46427() + button.method_25364());
        context.method_27535(textRenderer, button.method_25369(), textX, button.method_46427() + (button.method_25364() - textRenderer.field_2000) / 2, textColor);
        context.method_44380();
    }

    /**
     * Corners are copied 1:1, the top and bottom edges stretch only horizontally, the left and
     * right edges only vertically, and the middle both ways. For a 100×20 button, the middle
     * covers 92×12 target pixels from a 24×8 source region.
     */
    private static void drawNineSlice(class_332 context, class_2960 texture, int x, int y, int width, int height) {
        int centerWidth = TEXTURE_WIDTH - (CORNER_WIDTH * 2);
        int centerHeight = TEXTURE_HEIGHT - (CORNER_HEIGHT * 2);
        int targetCenterWidth = Math.max(0, width - (CORNER_WIDTH * 2));
        int targetCenterHeight = Math.max(0, height - (CORNER_HEIGHT * 2));

        // The four corners take their source origins at (0,0), (28,0), (0,12) and (28,12) in the
        // 32×16 texture.
        context.method_25290(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, CORNER_WIDTH, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25290(class_10799.field_56883, texture, x + width - CORNER_WIDTH, y, TEXTURE_WIDTH - CORNER_WIDTH, 0.0F, CORNER_WIDTH, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25290(class_10799.field_56883, texture, x, y + height - CORNER_HEIGHT, 0.0F, TEXTURE_HEIGHT - CORNER_HEIGHT, CORNER_WIDTH, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        context.method_25290(class_10799.field_56883, texture, x + width - CORNER_WIDTH, y + height - CORNER_HEIGHT, TEXTURE_WIDTH - CORNER_WIDTH, TEXTURE_HEIGHT - CORNER_HEIGHT, CORNER_WIDTH, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);

        if (targetCenterWidth > 0) {
            // Top and bottom strips: each call gets the target size, then the source region size
            // of 24×4, so the slice is stretched to targetCenterWidth.
            context.method_25302(class_10799.field_56883, texture, x + CORNER_WIDTH, y, CORNER_WIDTH, 0.0F, targetCenterWidth, CORNER_HEIGHT, centerWidth, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
            context.method_25302(class_10799.field_56883, texture, x + CORNER_WIDTH, y + height - CORNER_HEIGHT, CORNER_WIDTH, TEXTURE_HEIGHT - CORNER_HEIGHT, targetCenterWidth, CORNER_HEIGHT, centerWidth, CORNER_HEIGHT, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }

        if (targetCenterHeight > 0) {
            context.method_25302(class_10799.field_56883, texture, x, y + CORNER_HEIGHT, 0.0F, CORNER_HEIGHT, CORNER_WIDTH, targetCenterHeight, CORNER_WIDTH, centerHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
            context.method_25302(class_10799.field_56883, texture, x + width - CORNER_WIDTH, y + CORNER_HEIGHT, TEXTURE_WIDTH - CORNER_WIDTH, CORNER_HEIGHT, CORNER_WIDTH, targetCenterHeight, CORNER_WIDTH, centerHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }

        // The center is drawn only when both spans are positive.
        if (targetCenterWidth > 0 && targetCenterHeight > 0) {
            context.method_25302(class_10799.field_56883, texture, x + CORNER_WIDTH, y + CORNER_HEIGHT, CORNER_WIDTH, CORNER_HEIGHT, targetCenterWidth, targetCenterHeight, centerWidth, centerHeight, TEXTURE_WIDTH, TEXTURE_HEIGHT);
        }
    }
}
