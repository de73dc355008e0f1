package net.minecraft;

/** Stand-in for Minecraft's Style (class_2583): an optional RGB text colour. */
public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null);

    private final Integer color;

    private class_2583(Integer color) {
        this.color = color;
    }

    // withColor: the game's TextColor keeps only the RGB bits.
    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb & 0xFFFFFF);
    }

    // Stand-in accessor: the colour, or null when none is set.
    public Integer getColorValue() {
        return this.color;
    }
}
