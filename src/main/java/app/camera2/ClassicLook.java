package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Classic look as a single shared LookBase instance. It holds its id, its name,
 * resource references for name, icon, image and description, and five example pairs. Equality is
 * decided only by the class, which is why the hash is a constant and toString a fixed name.
 */
public final class ClassicLook extends LookBase {
    /**
     * Built once in the static initializer, together with its list of five before/after pairs.
     */
    public static final ClassicLook CLASSIC = new ClassicLook("00000002", "Classic", R.string.leica_look_classic_name, R.drawable.ic_leica_look_classic, R.drawable.img_leica_look_classic,
            R.string.leica_look_classic_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231365, 2131231364), new BeforeAfterExample(2131231367, 2131231366), new BeforeAfterExample(2131231369, 2131231368), new BeforeAfterExample(2131231371, 2131231370), new BeforeAfterExample(2131231373, 2131231372)}));

    public ClassicLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The constructor values are never compared, so any two ClassicLook objects are equal.
            return obj instanceof ClassicLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A constant hash is enough because equality ignores every field.
        return 1650698316;
    }

    @Override
    public final String toString() {
        return "Classic";
    }
}
