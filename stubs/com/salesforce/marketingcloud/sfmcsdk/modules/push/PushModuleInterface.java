package com.salesforce.marketingcloud.sfmcsdk.modules.push;

import com.salesforce.marketingcloud.messages.push.PushMessageManager;

/**
 * Stand-in for Salesforce Marketing Cloud (not served): the push module and its message manager.
 */
public interface PushModuleInterface {
    PushMessageManager getPushMessageManager();
}
