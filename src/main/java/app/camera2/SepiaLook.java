package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Sepia look as one shared LookBase instance. It carries an id, a name, resources for
 * name, icon, image and description, and five before/after examples. Equality is by class alone,
 * giving a constant hash and a fixed toString label.
 */
public final class SepiaLook extends LookBase {
    /**
     * The static initializer builds this instance and its five-pair list once.
     */
    public static final SepiaLook SEPIA = new SepiaLook("00000005", "Sepia", R.string.leica_look_sepia_name, R.drawable.ic_leica_look_sepia, R.drawable.img_leica_look_sepia,
            R.string.leica_look_sepia_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231414, 2131231413), new BeforeAfterExample(2131231416, 2131231415), new BeforeAfterExample(2131231418, 2131231417), new BeforeAfterExample(2131231420, 2131231419), new BeforeAfterExample(2131231422, 2131231421)}));

    public SepiaLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Only the class is compared. Null or another type returns false, and any SepiaLook
            // returns true.
            return obj instanceof SepiaLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash is consistent with equality that depends on the class alone.
        return 896745520;
    }

    @Override
    public final String toString() {
        return "Sepia";
    }
}
