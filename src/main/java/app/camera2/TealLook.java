package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Teal look as a single shared LookBase instance. It has an id, a name, string and
 * drawable resources, and five before/after pairs. Equality and hashing depend only on the class,
 * so every TealLook is equal to the rest and hashes alike.
 */
public final class TealLook extends LookBase {
    /**
     * This instance and its list of five pairs are created once, when the class loads.
     */
    public static final TealLook TEAL = new TealLook("00000014", "Teal", R.string.leica_look_teal_name, R.drawable.ic_leica_look_teal, R.drawable.img_leica_look_teal,
            R.string.leica_look_teal_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231424, 2131231423), new BeforeAfterExample(2131231426, 2131231425), new BeforeAfterExample(2131231428, 2131231427), new BeforeAfterExample(2131231430, 2131231429), new BeforeAfterExample(2131231432, 2131231431)}));

    public TealLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The constructor arguments are ignored, so even a TealLook with another id counts as
            // equal.
            return obj instanceof TealLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The fixed value keeps hashing consistent with the class-only equals.
        return 1414429922;
    }

    @Override
    public final String toString() {
        return "Teal";
    }
}
