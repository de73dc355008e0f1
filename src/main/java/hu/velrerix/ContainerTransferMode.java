/*
 * Two transfer modes, each carrying a texture path; next() switches VANILLA to MATERIAL and
 * MATERIAL back to VANILLA.
 */
package hu.velrerix;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum ContainerTransferMode {
    VANILLA("textures/gui/vanilla.png"),
    MATERIAL("textures/gui/material.png");

    private final String texturePath;

    ContainerTransferMode(String texturePath) {
        this.texturePath = texturePath;
    }

    public ContainerTransferMode next() {
        return this == VANILLA ? MATERIAL : VANILLA;
    }

    public String texturePath() {
        return texturePath;
    }
}
