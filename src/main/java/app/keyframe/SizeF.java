/*
 * Mutable width and height pair; the no-argument form is 1 by 1, and toString prints, for example,
 * 2.0x3.0.
 */
package app.keyframe;

public final class SizeF {
    public float width;
    public float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public SizeF() {
        this(1, 1);
    }


    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
