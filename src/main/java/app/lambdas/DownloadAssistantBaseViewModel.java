/*
 * Declares an abstract UuidHolder subtype that adds no members of its own.
 */
package app.lambdas;

import app.lifecycle2.UuidHolder;

public abstract class DownloadAssistantBaseViewModel extends UuidHolder {

}
