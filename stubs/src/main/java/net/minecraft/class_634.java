package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the enabled feature set. */
public class class_634 {
    private final class_7699 enabledFeatures = new class_7699();

    public class_7699 method_45735() {
        return this.enabledFeatures;
    }
}
