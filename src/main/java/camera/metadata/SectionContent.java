/*
 * Wraps one se.a_2 callback and, unless the call is skipped, passes it to one of seven branches
 * chosen by caseIndex. Cases 0 and 2 both use ButtonRowKt.ActionCard and differ only in the D0.d_2
 * card lambda. Cases 4 and 5 make the same ActionBanner call.
 */
package camera.metadata;

import app.camera.util.ButtonRowKt;
import app.camera.util.SectionTitle;
import app.camera.util.TopBarScaffold;
import app.instructions.ContentCache;
import app.util2.DownloadComposables;
import lens.LensStyles;

// Composable lambda; caseIndex selects which composable receives the captured callback.
public final class SectionContent implements se.n_2 {

    public final int caseIndex;
    public final se.a_2 content;

    public SectionContent(int i, se.a_2 function0) {
        this.caseIndex = i;
        this.content = function0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        v0.n_2 composer = (v0.n_2) obj;
        if (((((Number) obj2).intValue() & 3) == 2 && composer.y()) ? false : true) {
            // Any index outside 0 to 5 lands in the default branch.
            switch (this.caseIndex) {
                case 0:
                    // Case 0 uses the notice lambda from CredentialsNoticeStyles, whose content is
                    // CredentialsNoticeContent.INSTANCE.
                    D0.d_2 card = CredentialsNoticeStyles.noticeLambda;
                    ButtonRowKt.ActionCard(null, null, false, this.content, null, null, card, composer, 1572864, 55);
                    break;
                case 1:
                    SectionTitle.show(this.content, composer, 0);
                    break;
                case 2:
                    D0.d_2 card2 = LensStyles.lensLambda;
                    ButtonRowKt.ActionCard(null, null, false, this.content, null, null, card2, composer, 1572864, 55);
                    break;
                case 3:
                    TopBarScaffold.showTopBar(this.content, composer, 0);
                    break;
                case 4:
                    DownloadComposables.ActionBanner(this.content, composer, 0);
                    break;
                case 5:
                    DownloadComposables.ActionBanner(this.content, composer, 0);
                    break;
                default:
                    // Only the default branch builds a modifier of its own; the other branches
                    // leave their layout arguments null or pass none.
                    H0.o_2 invoke = H0.a_2.a(H0.l.b, new h0.g0_2(3, 2));
                    D0.d_2 fillSize = ContentCache.instructionContent;
                    t0.k0_2.a(this.content, invoke, false, fillSize, composer, 24576, 12);
                    break;
            }
        } else {
            composer.M();
        }
        return de.x_2.a;
    }
}
