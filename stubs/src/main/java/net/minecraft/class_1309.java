package net.minecraft;

/** Stand-in for Minecraft's LivingEntity (class_1309). */
public abstract class class_1309 extends class_1297 {
}
