/*
 * Defines the Blue look as one shared LookBase instance. It holds an id, a display name, string
 * and drawable resource references, and five before/after example pairs. Equality depends on the
 * class alone, so every BlueLook equals every other and they all share one constant hash.
 */
package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class BlueLook extends LookBase {
    /**
     * The example list is built once, when the class is loaded, as a fixed list of five pairs.
     */
    public static final BlueLook BLUE = new BlueLook("00000004", "Blue", R.string.leica_look_blue_name, R.drawable.ic_leica_look_blue, R.drawable.img_leica_look_blue,
            R.string.leica_look_blue_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231335, 2131231334), new BeforeAfterExample(2131231337, 2131231336), new BeforeAfterExample(2131231339, 2131231338), new BeforeAfterExample(2131231341, 2131231340), new BeforeAfterExample(2131231343, 2131231342)}));

    public BlueLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Only the class is compared, not the constructor arguments, so two BlueLook objects
            // with different ids still count as equal.
            return obj instanceof BlueLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash stays consistent with equals, which compares the class only.
        return 1413901024;
    }

    @Override
    public final String toString() {
        return "Blue";
    }
}
