package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Chrome look as one shared LookBase instance. It has an id, a name, string and
 * drawable resources, and five before/after example pairs. Equality and hashing ignore those
 * values, so every ChromeLook is equal to every other and hashes to the same constant.
 */
public final class ChromeLook extends LookBase {
    /**
     * The five pairs are fixed at class load and passed with the other values to LookBase.
     */
    public static final ChromeLook CHROME = new ChromeLook("00000008", "Chrome", R.string.leica_look_chrome_name, R.drawable.ic_leica_look_chrome, R.drawable.img_leica_look_chrome,
            R.string.leica_look_chrome_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231355, 2131231354), new BeforeAfterExample(2131231357, 2131231356), new BeforeAfterExample(2131231359, 2131231358), new BeforeAfterExample(2131231361, 2131231360), new BeforeAfterExample(2131231363, 2131231362)}));

    public ChromeLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Any ChromeLook matches, whatever arguments built it. Null or another type gives
            // false.
            return obj instanceof ChromeLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The constant agrees with the class-only equals above.
        return 1574077312;
    }

    @Override
    public final String toString() {
        return "Chrome";
    }
}
