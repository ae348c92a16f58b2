/*
 * Supplies the parent-edge bounds that a carousel layout reads, chosen by the orientation given at
 * construction. Orientation 0 takes the first case in each getter, and any other value takes the
 * default. Every getter reads the layout manager's padding, its r and q fields or its S0() check
 * at call time, so nothing is cached here.
 */
package carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

import orientation.OrientationHelper;

/** An edge helper for carousel item edges. */
public final class CarouselEdgeHelper extends OrientationHelper {
    public final int orientation;
    public final CarouselLayoutManager layoutManager;

    public CarouselEdgeHelper(CarouselLayoutManager layoutManager, int orientation) {
        // Orientation 1 gives the superclass 0 and any other value gives it 1, so the stored
        // orientation and the one passed up differ.
        super(orientation == 1 ? 0 : 1, 4);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    @Override
    public final int getParentBottom() {
        switch (orientation) {
            case 0:
                return this.layoutManager.r;
            default:
                {
                    androidx.recyclerview.widget.a_2 manager = this.layoutManager;
                    return manager.r - manager.getPaddingBottom();
                }
        }
    }

    @Override
    public final int getParentLeft() {
        switch (orientation) {
            case 0:
                return layoutManager.getPaddingLeft();
            default:
                return 0;
        }
    }

    @Override
    public final int getParentRight() {
        switch (orientation) {
            case 0:
                {
                    androidx.recyclerview.widget.a_2 manager = this.layoutManager;
                    return manager.q - manager.getPaddingRight();
                }
            default:
                return this.layoutManager.q;
        }
    }

    @Override
    public final int getParentStart() {
        switch (orientation) {
            case 0:
                return 0;
            default:
                {
                    CarouselLayoutManager manager = this.layoutManager;
                    // The start edge is q only when S0() returns true, and 0 otherwise.
                    return manager.S0() ? manager.q : 0;
                }
        }
    }

    @Override
    public final int getParentTop() {
        switch (orientation) {
            case 0:
                return 0;
            default:
                return layoutManager.getPaddingTop();
        }
    }
}
