package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Stand-in for Minecraft's NativeImage (class_1011): an image's ARGB pixels. */
public class class_1011 {
    private final int width;
    private final int height;
    private final int[] pixels;

    public class_1011(int width, int height, int[] argbPixels) {
        this.width = width;
        this.height = height;
        this.pixels = argbPixels;
    }

    public static class_1011 read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new class_1011(image.getWidth(), image.getHeight(), pixels);
    }

    public int method_4307() {
        return this.width;
    }

    public int method_4323() {
        return this.height;
    }

    public int method_61940(int x, int y) {
        // Unchecked: an x past the width reads into the next row, whereas NativeImage throws for
        // coordinates outside the image.
        return this.pixels[y * this.width + x];
    }
}
