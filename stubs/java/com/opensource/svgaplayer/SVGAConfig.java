// Stand-in for the SVGA player's global switches (com.opensource.svgaplayer), which no registry serves. The
// stand-in plays no sound; the switch is only kept.
package com.opensource.svgaplayer;

public class SVGAConfig {
    /** Whether animations play their embedded audio. */
    public static boolean isPlayMusic = true;
}
