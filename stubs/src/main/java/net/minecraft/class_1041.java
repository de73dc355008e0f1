package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;

/** Stand-in for Minecraft's Window (class_1041): the real GLFW window (no OpenGL, resizable) and its GUI-scaled size. */
public class class_1041 {
    private final long handle;
    private int width;
    private int height;
    private final int scaleFactor;

    public class_1041(int width, int height, int scaleFactor, String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("Unable to initialize GLFW");
        }
        GLFW.glfwDefaultWindowHints();
        // Unlike the game's window, which opens an OpenGL context to render with, this stub asks
        // GLFW for no client API, so no context exists.
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE);
        this.handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (this.handle == 0L) {
            throw new IllegalStateException("Unable to create the GLFW window");
        }
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }

    public long method_4490() {
        return this.handle;
    }

    /** The new size the window was given; the GUI scale stays. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getScaledWidth() {
        return (this.width + this.scaleFactor - 1) / this.scaleFactor;
    }

    public int getScaledHeight() {
        return (this.height + this.scaleFactor - 1) / this.scaleFactor;
    }
}
