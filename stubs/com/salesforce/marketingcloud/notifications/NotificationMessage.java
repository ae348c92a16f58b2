package com.salesforce.marketingcloud.notifications;

import java.util.Map;

/**
 * Stand-in for Salesforce Marketing Cloud (not served): what a marketing push says, read from its
 * data: "title", "subtitle", "alert" (the text) and "url" (a page to open, if any).
 */
public final class NotificationMessage {
    private final Map<String, String> data;

    public NotificationMessage(Map<String, String> data) {
        this.data = data;
    }

    public String getTitle() {
        return data.get("title");
    }

    public String getSubtitle() {
        return data.get("subtitle");
    }

    public String getAlert() {
        return data.get("alert");
    }

    public String getUrl() {
        return data.get("url");
    }
}
