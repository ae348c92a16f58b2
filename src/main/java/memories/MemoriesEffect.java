/*
 * Empty abstract base for memories effects, inheriting everything from UuidHolder.
 */
package memories;

import app.lifecycle2.UuidHolder;

public abstract class MemoriesEffect extends UuidHolder {
}
