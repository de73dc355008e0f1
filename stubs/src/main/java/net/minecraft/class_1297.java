package net.minecraft;

/** Stand-in for Minecraft's Entity (class_1297): the root of the entity classes. */
public abstract class class_1297 {
}
