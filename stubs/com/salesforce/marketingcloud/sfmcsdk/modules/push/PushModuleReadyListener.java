package com.salesforce.marketingcloud.sfmcsdk.modules.push;

/**
 * Stand-in for Salesforce Marketing Cloud (not served): told when the push module is ready.
 */
public interface PushModuleReadyListener {
    void ready(PushModuleInterface pushModule);
}
