package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Contemporary look as a single shared LookBase instance. It pairs an id and a name
 * with string and drawable resources and five before/after examples. Equality checks the class
 * only, so every ContemporaryLook is equal to the others and hashes to one constant.
 */
public final class ContemporaryLook extends LookBase {
    /**
     * The list of five pairs is created once, when the class first loads, and is handed to
     * LookBase.
     */
    public static final ContemporaryLook CONTEMPORARY = new ContemporaryLook("00000001", "Contemporary", R.string.leica_look_contemporary_name, R.drawable.ic_leica_look_contemporary, R.drawable.img_leica_look_contemporary,
            R.string.leica_look_contemporary_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231375, 2131231374), new BeforeAfterExample(2131231377, 2131231376), new BeforeAfterExample(2131231379, 2131231378), new BeforeAfterExample(2131231381, 2131231380), new BeforeAfterExample(2131231383, 2131231382)}));

    public ContemporaryLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equality holds for any ContemporaryLook regardless of its fields. Null or another
            // class gives false.
            return obj instanceof ContemporaryLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Negative constants are valid hashes. This one only has to match across equal instances.
        return -808721515;
    }

    @Override
    public final String toString() {
        return "Contemporary";
    }
}
