package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Eternal look as one shared LookBase instance. It has an id, a display name, its
 * name, icon, image and description resources, and five before/after pairs. Because equals looks
 * only at the class, hashCode returns a constant and toString a fixed name.
 */
public final class EternalLook extends LookBase {
    /**
     * The static initializer builds this instance and its five example pairs once per class load.
     */
    public static final EternalLook ETERNAL = new EternalLook("00000006", "Eternal", R.string.leica_look_eternal_name, R.drawable.ic_leica_look_eternal, R.drawable.img_leica_look_eternal,
            R.string.leica_look_eternal_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231394, 2131231393), new BeforeAfterExample(2131231396, 2131231395), new BeforeAfterExample(2131231398, 2131231397), new BeforeAfterExample(2131231400, 2131231399), new BeforeAfterExample(2131231402, 2131231401)}));

    public EternalLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The fields are not examined, so two EternalLook objects with different ids still
            // count as equal.
            return obj instanceof EternalLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed hash matches the class-only equality.
        return -636569161;
    }

    @Override
    public final String toString() {
        return "Eternal";
    }
}
