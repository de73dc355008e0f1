/*
 * Keeps a client-side map from each registered item to one RGB color, the alpha-weighted average
 * of the base image of the sprite that item's model resolves to. Fabric resource reloads and
 * initialize() only mark the cache dirty and empty it. The costly rebuild waits until
 * getAverageColor or rebuildIfNeeded runs with a client whose method_53466 returns true. The
 * rebuild walks class_7923.field_41178, resolves each item's render state and sprite, and stores
 * colors only for sprites with visible pixels. Pixel data is read through an array field found by
 * reflection once, when the class loads.
 */
package hu.velrerix;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1011;
import net.minecraft.class_10442;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5819;
import net.minecraft.class_7764;
import net.minecraft.class_7923;
import net.minecraft.class_811;

@Environment(EnvType.CLIENT)
public final class ItemSpriteAverageColorCache {
    private static final class_2960 RELOAD_LISTENER_ID = class_2960.method_60655(
            "velrerix",
            "item_sprite_average_colors"
    );

    /**
     * Null when the lookup fails; every later image read then returns null, so no item gets a
     * color.
     */
    private static final Field MIPMAP_LEVELS_IMAGES_FIELD = findMipmapLevelsImagesField();
    /**
     * Holds only items whose sprite gave a color, so a missing key means no color rather than a
     * pending one. The map has no locking.
     */
    private static final Map<class_1792, Integer> COLORS_BY_ITEM = new HashMap<>();

    /**
     * Guards against registering the reload listener a second time when initialize() is called
     * again.
     */
    private static boolean initialized;
    /**
     * Starts true so the first lookup triggers a rebuild even before any reload has happened.
     */
    private static boolean dirty = true;

    private ItemSpriteAverageColorCache() {
    }

    public static void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(new SimpleSynchronousResourceReloadListener() {
            @Override
            public class_2960 getFabricId() {
                return RELOAD_LISTENER_ID;
            }

            @Override
            public void method_14491(class_3300 manager) {
                // Only invalidates here; the colors are recomputed lazily on the next lookup.
                markDirty();
            }
        });
        markDirty();
    }

    public static void markDirty() {
        dirty = true;
        // Clearing at once means lookups made before the rebuild return null instead of colors
        // from the old resources.
        COLORS_BY_ITEM.clear();
    }

    public static void rebuildIfNeeded(class_310 client) {
        // A null client, or one whose method_53466 is false, leaves dirty set, so a later call
        // retries.
        if (!dirty || client == null || !client.method_53466()) {
            return;
        }

        rebuild(client);
    }

    public static Integer getAverageColor(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return null;
        }

        // Each lookup may trigger the full rebuild, so the first lookup after a reload pays for
        // every registered item.
        rebuildIfNeeded(class_310.method_1551());
        // Returns null for items whose sprite was missing or fully transparent, or whose rebuild
        // step threw.
        return COLORS_BY_ITEM.get(stack.method_7909());
    }

    private static void rebuild(class_310 client) {
        // Cleared before the loop, so one rebuild runs per invalidation even when some items fail.
        dirty = false;
        COLORS_BY_ITEM.clear();

        class_10442 itemModelManager = client.method_65386();
        class_10444 renderState = new class_10444();
        class_5819 random = class_5819.method_43047();

        for (class_1792 item : class_7923.field_41178) {
            try {
                // The single renderState object is reused for every item, so this call comes
                // before each item is filled in.
                renderState.method_65605();
                class_1799 sampleStack = new class_1799(item);

                // With field_1724 present, the overload taking it is used; otherwise the other
                // overload gets null as its last argument.
                if (client.field_1724 != null) {
                    itemModelManager.method_65597(renderState, sampleStack, class_811.field_4317, client.field_1724);
                } else {
                    itemModelManager.method_65595(renderState, sampleStack, class_811.field_4317, null);
                }

                class_1058 sprite = renderState.method_65603(random);
                Integer averageColor = computeAverageColor(sprite);
                if (averageColor != null) {
                    COLORS_BY_ITEM.put(item, averageColor);
                }
            } catch (Exception exception) {
                VelreRixClient.LOGGER.debug("Failed to compute average sprite color for {}", class_7923.field_41178.method_10221(item), exception);
            }
        }
    }

    /**
     * Returns 0xRRGGBB, or null when there is no sprite, no image or no visible pixel.
     */
    private static Integer computeAverageColor(class_1058 sprite) {
        if (sprite == null) {
            return null;
        }

        class_1011 image = getBaseImage(sprite.method_45851());
        if (image == null) {
            return null;
        }

        double weightedRed = 0.0D;
        double weightedGreen = 0.0D;
        double weightedBlue = 0.0D;
        double totalWeight = 0.0D;

        for (int y = 0; y < image.method_4323(); y++) {
            for (int x = 0; x < image.method_4307(); x++) {
                int color = image.method_61940(x, y);
                // Each pixel int is read with alpha in bits 24-31, then red, green and blue;
                // pixels with alpha 0 add nothing.
                int alpha = (color >>> 24) & 255;
                if (alpha == 0) {
                    continue;
                }

                int red = (color >>> 16) & 255;
                int green = (color >>> 8) & 255;
                int blue = color & 255;
                // Translucent pixels still count a little, opaque ones fully
                double weight = 0.1D + 0.9D * (alpha / 255.0D);

                // Worked example: alpha 255 weighs 1.0 and alpha 51 weighs 0.1 + 0.9 × 0.2 = 0.28.
                // An opaque red (255,0,0) and a blue (0,0,255) at alpha 51 therefore average to
                // red 255 / 1.28 ≈ 199 and blue 71.4 / 1.28 ≈ 56.
                weightedRed += red * weight;
                weightedGreen += green * weight;
                weightedBlue += blue * weight;
                totalWeight += weight;
            }
        }

        // Zero only when no pixel was visible, since each visible pixel adds at least 0.1.
        if (totalWeight <= 0.0D) {
            return null;
        }

        // Averages of values in 0..255 stay in that range, so the clamp only guards the rounding.
        int averageRed = clampColorComponent((int) Math.round(weightedRed / totalWeight));
        int averageGreen = clampColorComponent((int) Math.round(weightedGreen / totalWeight));
        int averageBlue = clampColorComponent((int) Math.round(weightedBlue / totalWeight));

        // The top byte is left zero.
        return (averageRed << 16) | (averageGreen << 8) | averageBlue;
    }

    /**
     * Index 0 of the reflected array is used as the image. Null contents, a null or empty array,
     * or an access error all give null.
     */
    private static class_1011 getBaseImage(class_7764 contents) {
        if (contents == null || MIPMAP_LEVELS_IMAGES_FIELD == null) {
            return null;
        }

        try {
            class_1011[] mipmaps = (class_1011[]) MIPMAP_LEVELS_IMAGES_FIELD.get(contents);
            if (mipmaps == null || mipmaps.length == 0) {
                return null;
            }

            return mipmaps[0];
        } catch (IllegalAccessException exception) {
            VelreRixClient.LOGGER.debug("Failed to access sprite image data", exception);
            return null;
        }
    }

    /**
     * Runs once during class initialization. Returning null instead of throwing keeps an error
     * from failing the class's static initialization, and turns the color lookup off.
     */
    private static Field findMipmapLevelsImagesField() {
        try {
            // Found by its type: the mipmap images are the one NativeImage[] field, whose name differs at run time.
            for (Field field : class_7764.class.getDeclaredFields()) {
                if (field.getType() == class_1011[].class) {
                    field.setAccessible(true);
                    return field;
                }
            }
            // Thrown only to reach the shared catch, which logs the problem and returns null.
            throw new NoSuchFieldException("mipmapLevelsImages");
        } catch (ReflectiveOperationException exception) {
            VelreRixClient.LOGGER.error("Failed to prepare sprite image access", exception);
            return null;
        }
    }

    private static int clampColorComponent(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
