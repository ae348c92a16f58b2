/*
 * Text that becomes a String only when given Android Resources.
 */
package resources;

import android.content.res.Resources;

public interface ResourceText {

    String resolve(Resources resources);
}
