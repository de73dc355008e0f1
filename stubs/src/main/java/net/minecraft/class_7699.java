package net.minecraft;

/** Stand-in for Minecraft's FeatureSet (class_7699): the enabled features (none are told apart here). */
public final class class_7699 {
}
