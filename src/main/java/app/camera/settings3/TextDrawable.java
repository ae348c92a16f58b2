/*
 * Value object carrying a string resource id as a DownloadAssistantViewModel. equals and hashCode
 * use only textRes, so two instances with the same id compare equal and hash alike.
 */
package app.camera.settings3;

import text.StringFormatter;

public final class TextDrawable implements DownloadAssistantViewModel {
    public final int textRes;

    public TextDrawable(int textRes) {
        this.textRes = textRes;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextDrawable)) {
            return false;
        }
        return this.textRes == ((TextDrawable) obj).textRes;
    }

    public int hashCode() {
        return Integer.hashCode(this.textRes);
    }

    public String toString() {
        // The text form labels the id as text=, not as textRes.
        return StringFormatter.appendEnd(new StringBuilder("TextDrawable(text="), this.textRes, ")");
    }
}
