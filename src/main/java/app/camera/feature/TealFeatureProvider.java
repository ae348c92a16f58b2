/*
 * Supplies the fixed, ordered list of nine looks offered to the user, with teal first. One remote
 * config flag decides whether teal is included. The SsoGate is used only for its remoteConfig.
 */
package app.camera.feature;

import features.FeatureProvider;
import app.camera2.BlueLook;
import app.camera2.BrassLook;
import app.camera2.ChromeLook;
import app.camera2.ClassicLook;
import app.camera2.ContemporaryLook;
import app.camera2.EternalLook;
import app.camera2.LookBase;
import app.camera2.SeleniumLook;
import app.camera2.SepiaLook;
import app.camera2.TealLook;
import app.sso.SsoGate;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class TealFeatureProvider implements FeatureProvider {
    public final SsoGate settings;

    public TealFeatureProvider(SsoGate ssoGate) {
        this.settings = ssoGate;
    }

    // without the teal flag the teal look is left out of the list
    public final List tealFeatures() {
        // The flag is read on every call, so the returned list can differ from one call to the
        // next.
        boolean tealEnabled = this.settings.remoteConfig.getBoolean("teal_enabled");
        TealLook teal = TealLook.TEAL;
        if (tealEnabled) {
            return CollectionsKt.listOf(new LookBase[]{teal, BrassLook.BRASS, ChromeLook.CHROME, EternalLook.ETERNAL, ContemporaryLook.CONTEMPORARY, ClassicLook.CLASSIC, BlueLook.BLUE, SeleniumLook.SELENIUM, SepiaLook.SEPIA});
        }
        // minus removes the first occurrence of teal from the same nine-entry list. The result is
        // the other eight looks, starting with BRASS, in unchanged order.
        return CollectionsKt.minus(CollectionsKt.listOf(new LookBase[]{teal, BrassLook.BRASS, ChromeLook.CHROME, EternalLook.ETERNAL, ContemporaryLook.CONTEMPORARY, ClassicLook.CLASSIC, BlueLook.BLUE, SeleniumLook.SELENIUM, SepiaLook.SEPIA}), teal);
    }
}
