package com.telletor.image.glide;

/**
 * Rounded corners of one image, corner by corner: a radius, and for each corner whether it is
 * left square (true) instead of rounded. GlideLoader turns it into a CornerTransform.
 */
public class PartitionRound {

    public final float radius;
    public boolean topLeft;
    public boolean topRight;
    public boolean bottomLeft;
    public boolean bottomRight;
    /** Same as bottomLeft and bottomRight, under the names that some callers set. */
    public boolean hideBottomLeft;
    public boolean hideBottomRight;

    public PartitionRound(float radius) {
        this.radius = radius;
    }

    /**
     * Which corners stay square, in the order top left, top right, bottom left, bottom right.
     */
    public final void setRound(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public final void setCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        setRound(topLeft, topRight, bottomLeft, bottomRight);
    }
}
