package com.alrovo.lib_animation.flashsupport.entity;

/**
 * The state of one layer in one frame of a Flash animation, as FlashSpriteSheet expands it from
 * the key frames: the image to draw and where.
 */
public class KeyFrameData {
    /**
     * Absolute path of the layer's image.
     */
    public String texName;
    /**
     * Position of the image centre in design pixels from the canvas centre; y grows upward.
     */
    public float x;
    public float y;
    /**
     * Skew angles in degrees; equal values make a plain rotation.
     */
    public float skewX;
    public float skewY;
    public float sx = 1f;
    public float sy = 1f;
    /**
     * 0 (transparent) to 255 (opaque).
     */
    public float alpha = 255f;
}
