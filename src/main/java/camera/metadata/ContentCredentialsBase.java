/*
 * Abstract UuidHolder subclass that adds no members of its own.
 */
package camera.metadata;

import app.lifecycle2.UuidHolder;

public abstract class ContentCredentialsBase extends UuidHolder {
}
