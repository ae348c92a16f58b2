package app.camera2;

import com.evrerex.oneleicaapp.R;
import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Defines the Selenium look as a single shared LookBase instance. It holds an id, a name, string
 * and drawable resources, and five before/after example pairs. All SeleniumLook objects are equal
 * to one another, so they share a constant hash and a fixed toString.
 */
public final class SeleniumLook extends LookBase {
    /**
     * Created once at class load with a fixed list of five example pairs.
     */
    public static final SeleniumLook SELENIUM = new SeleniumLook("00000003", "Selenium", R.string.leica_look_selenium_name, R.drawable.ic_leica_look_selenium, R.drawable.img_leica_look_selenium,
            R.string.leica_look_selenium_description, CollectionsKt.listOf(new BeforeAfterExample[]{new BeforeAfterExample(2131231404, 2131231403), new BeforeAfterExample(2131231406, 2131231405), new BeforeAfterExample(2131231408, 2131231407), new BeforeAfterExample(2131231410, 2131231409), new BeforeAfterExample(2131231412, 2131231411)}));

    public SeleniumLook(String lookId, String name, int nameRes, int iconRes, int imageRes, int descriptionRes, List examples) {
        super(lookId, name, nameRes, iconRes, imageRes, descriptionRes, examples);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Equality checks only the class, so the id, name and resource arguments never affect
            // it.
            return obj instanceof SeleniumLook;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Returns a constant, which stays valid because equality ignores the fields.
        return 131486436;
    }

    @Override
    public final String toString() {
        return "Selenium";
    }
}
