package net.minecraft;

/** Stand-in for Minecraft's RenderTickCounter (class_9779): the tick progress of the frame being drawn. */
public interface class_9779 {
    float getTickProgress(boolean ignoreFreeze);
}
