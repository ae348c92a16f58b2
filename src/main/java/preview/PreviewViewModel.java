/*
 * Abstract subtype of UuidHolder that declares no members of its own.
 */
package preview;

import app.lifecycle2.UuidHolder;

public abstract class PreviewViewModel extends UuidHolder {
}
