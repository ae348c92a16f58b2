/*
 * Defines the Brass look as a single shared LookBase instance. It carries an id, a name, resources
 * for the name, icon, image and description, and five before/after examples. Any BrassLook equals
 * any other BrassLook, so the hash is a fixed constant and toString a fixed label.
 */
package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

public final class BrassLook extends LookBase {
    /**
     * The static initializer creates this instance and its five-pair example list once per class
     * load.
     */
    public static final BrassLook BRASS = new BrassLook("00000007", "Brass", R.string.leica_look_brass_name, R.drawable.ic_leica_look_brass, R.drawable.img_leica_look_brass,
            R.string.leica_look_brass_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231345, 2131231344), new BeforeAfterExample(2131231347, 2131231346), new BeforeAfterExample(2131231349, 2131231348), new BeforeAfterExample(2131231351, 2131231350), new BeforeAfterExample(2131231353, 2131231352)}));

    public BrassLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // The fields are ignored, so equality holds for any BrassLook, even one built with
            // other arguments.
            return obj instanceof BrassLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A fixed value keeps equal BrassLook objects hashing alike.
        return 881418859;
    }

    @Override
    public final String toString() {
        return "Brass";
    }
}
