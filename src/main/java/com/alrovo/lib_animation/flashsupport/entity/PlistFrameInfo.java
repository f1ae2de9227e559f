package com.alrovo.lib_animation.flashsupport.entity;

/**
 * One frame of a plist sprite sheet: where it sits in the sheet image (png) and where it goes in
 * the sprite's source rectangle. Frames play in the order of their names, with digit runs compared
 * by value, so "a_2" comes before "a_10".
 */
public class PlistFrameInfo implements Comparable<PlistFrameInfo> {
    /**
     * Region in the sheet image; width and height are the region's as stored (already swapped for
     * a rotated frame).
     */
    public float x;
    public float y;
    public float width;
    public float height;
    /**
     * Offset of the frame inside the source rectangle, from its top left.
     */
    public float offx;
    public float offy;
    public float transx;
    /**
     * True when the frame is stored turned by 90 degrees in the sheet.
     */
    public boolean rotated;
    public String name;
    /**
     * Absolute path of the sheet image.
     */
    public String png;

    @Override
    public int compareTo(PlistFrameInfo other) {
        return compareNames(name, other.name);
    }

    private static int compareNames(String a, String b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        int i = 0, j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int endA = i, endB = j;
                while (endA < a.length() && Character.isDigit(a.charAt(endA))) endA++;
                while (endB < b.length() && Character.isDigit(b.charAt(endB))) endB++;
                // Leading zeros are dropped, then the longer run is the larger number.
                String numA = a.substring(i, endA).replaceFirst("^0+(?=.)", "");
                String numB = b.substring(j, endB).replaceFirst("^0+(?=.)", "");
                if (numA.length() != numB.length()) {
                    return numA.length() - numB.length();
                }
                int c = numA.compareTo(numB);
                if (c != 0) {
                    return c;
                }
                i = endA;
                j = endB;
            } else {
                if (ca != cb) {
                    return ca - cb;
                }
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }
}
