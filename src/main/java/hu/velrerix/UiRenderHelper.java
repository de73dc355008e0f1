/*
 * Draws text for client screens: plain labels, labels drawn at a scale through a pushed matrix,
 * and word-wrapped lines over a dark translucent panel. drawWrappedTextPanel first wraps every
 * input line with wrapLine, then measures the widest wrapped line so that the background rectangle
 * fits the text drawn on top of it.
 */
package hu.velrerix;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class UiRenderHelper {
    private static final int PANEL_PADDING = 4;
    private static final int LINE_SPACING = 2;
    private static final int PANEL_BACKGROUND_COLOR = 0xC0101010;

    private UiRenderHelper() {
    }

    // The caller passes x and y already divided by scale.
    public static void drawScaledSmallLabel(class_332 context, class_327 textRenderer, String text, int x, int y, float scale, int color) {
        context.method_51448().pushMatrix();
        context.method_51448().scale(scale, scale);
        drawSmallLabel(context, textRenderer, text, x, y, color);
        // Popping restores the matrix, so the scale does not carry into anything drawn afterwards.
        context.method_51448().popMatrix();
    }

    public static void drawSmallLabel(class_332 context, class_327 textRenderer, String text, int x, int y, int color) {
        context.method_25303(textRenderer, text, x, y, color);
    }

    public static void drawWrappedTextPanel(class_332 context, class_327 textRenderer, List<String> lines, int x, int y, int maxWidth, int color) {
        List<String> wrappedLines = new ArrayList<>();
        for (String line : lines) {
            wrappedLines.addAll(wrapLine(textRenderer, line, maxWidth));
        }

        // Each wrapped line takes field_2000 plus LINE_SPACING. With field_2000 = 9 and three
        // lines, the background reaches from y - 4 down to y + 3 * 11 + 4 = y + 37.
        int lineHeight = textRenderer.field_2000 + LINE_SPACING;
        int panelWidth = 0;
        for (String line : wrappedLines) {
            panelWidth = Math.max(panelWidth, textRenderer.method_1727(line));
        }

        context.method_25294(x - PANEL_PADDING, y - PANEL_PADDING, x + panelWidth + PANEL_PADDING, y + wrappedLines.size() * lineHeight + PANEL_PADDING, PANEL_BACKGROUND_COLOR);
        for (int index = 0; index < wrappedLines.size(); index++) {
            context.method_25303(textRenderer, wrappedLines.get(index), x, y + index * lineHeight, color);
        }
    }

    /**
     * Greedy wrap on single spaces: a word joins the current line unless the joined text would be
     * wider than maxWidth. A word that is wider than maxWidth on its own still becomes a line,
     * because the width check is skipped while the line is empty. An empty input line gives one
     * empty entry.
     */
    private static List<String> wrapLine(class_327 textRenderer, String line, int maxWidth) {
        List<String> wrapped = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String word : line.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (!current.isEmpty() && textRenderer.method_1727(candidate) > maxWidth) {
                wrapped.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        wrapped.add(current.toString());
        return wrapped;
    }
}
