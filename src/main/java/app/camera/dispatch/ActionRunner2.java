/*
 * Wraps a no-argument callback, runs it once on each invoke, and then returns the constant
 * de.x_2.a. A branch index is fixed at construction, but every one of the twenty-five branches,
 * default included, calls the wrapped action exactly once. The index therefore does not change the
 * outcome.
 */
package app.camera.dispatch;

import app.gallery5.CameraGalleryFragment;
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity;

public final class ActionRunner2 implements se.a_2 {
    /**
     * Any int is accepted as the branch selector; values outside 0 to 23 land in default, which
     * behaves the same as the numbered cases.
     */
    public final int caseIndex;
    public final se.a_2 action;

    public ActionRunner2(int caseIndex, se.a_2 action) {
        this.caseIndex = caseIndex;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        // The result is fetched before the switch, so it is the same object whichever branch runs.
        // If action throws, the exception leaves invoke and nothing is returned.
        de.x_2 unit = de.x_2.a;
        switch (this.caseIndex) {
            case 0: {
                // The action's own return value is dropped; invoke always hands back the constant
                // instead.
                this.action.invoke();
                break;
            }
            case 1: {
                this.action.invoke();
                break;
            }
            case 2: {
                this.action.invoke();
                break;
            }
            case 3: {
                this.action.invoke();
                break;
            }
            case 4: {
                this.action.invoke();
                break;
            }
            case 5: {
                this.action.invoke();
                break;
            }
            case 6: {
                this.action.invoke();
                break;
            }
            case 7: {
                this.action.invoke();
                break;
            }
            case 8: {
                this.action.invoke();
                break;
            }
            case 9: {
                this.action.invoke();
                break;
            }
            case 10: {
                this.action.invoke();
                break;
            }
            case 11: {
                this.action.invoke();
                break;
            }
            case 12: {
                this.action.invoke();
                break;
            }
            case 13: {
                this.action.invoke();
                break;
            }
            case 14: {
                int index = ValleTixDetailsActivity.DEFAULT_INDEX;
                this.action.invoke();
                break;
            }
            case 15: {
                this.action.invoke();
                break;
            }
            case 16: {
                this.action.invoke();
                break;
            }
            case 17: {
                CameraGalleryFragment.Companion companion = CameraGalleryFragment.Companion;
                this.action.invoke();
                break;
            }
            case 18: {
                this.action.invoke();
                break;
            }
            case 19: {
                this.action.invoke();
                break;
            }
            case 20: {
                this.action.invoke();
                break;
            }
            case 21: {
                this.action.invoke();
                break;
            }
            case 22: {
                this.action.invoke();
                break;
            }
            case 23: {
                this.action.invoke();
                break;
            }
            default: {
                // Like every numbered case, default makes a single call and then reaches the
                // shared return.
                this.action.invoke();
            }
        }
        return unit;
    }
}
