/*
 * A zero-argument function bound to a details activity, where value picks the action. Value 0
 * gathers four things: the media content id from the launching intent's extras, the activity's
 * screen id, its presenter and the lazily created view model. It wraps these in an ih.a_2 together
 * with 2. Any other value cancels the presenter's connection and returns unit.
 */
package app.valletix;

import android.content.Intent;
import android.os.BaseBundle;

import app.cache2.LocalMetaDataRepository;

import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity;

public final class DetailsStateSupplier implements se.a_2 {
    public final int value;
    public final ValleTixDetailsActivity provider;

    public DetailsStateSupplier(ValleTixDetailsActivity valleTixDetailsActivity, int i2) {
        this.value = i2;
        this.provider = valleTixDetailsActivity;
    }

    @Override
    public final Object invoke() {
        ValleTixDetailsActivity valleTixDetailsActivity = this.provider;
        switch (this.value) {
            case 0:
                int i2 = ValleTixDetailsActivity.DEFAULT_INDEX;
                String string = null;
                Intent intent = valleTixDetailsActivity.getIntent();
                // A missing intent or missing extras leave the content id null rather than
                // failing.
                if (intent != null) {
                    BaseBundle extras = intent.getExtras();
                    if (extras != null) {
                        string = extras.getString("bundle_media_content_id");
                    }
                }
                Object screenId = valleTixDetailsActivity.getScreenId();
                LocalMetaDataRepository localMetaDataRepository = (LocalMetaDataRepository) ((de.f_2) valleTixDetailsActivity.viewModelLazy).getValue();
                return new ih.a_2(2, ee.l.V(new Object[]{string, screenId, valleTixDetailsActivity.presenter, localMetaDataRepository}));
            default:
                ((ValleTixPresenter) valleTixDetailsActivity.presenterHolder.value).cancelConnection();
                return de.x_2.a;
        }
    }
}
