// Stand-in for the FaceUnity beauty SDK's sticker descriptor (com.faceunity.nama.entity.Effect), which no
// registry serves; built by EffectEnum (src/main/java/com/faceunity/nama/entity).
package com.faceunity.nama.entity;

public class Effect {
    private final String bundleName;
    private final int iconId;
    private final String filePath;
    private final String description;

    public Effect(String bundleName, int iconId, String filePath, String description) {
        this.bundleName = bundleName;
        this.iconId = iconId;
        this.filePath = filePath;
        this.description = description;
    }
}
