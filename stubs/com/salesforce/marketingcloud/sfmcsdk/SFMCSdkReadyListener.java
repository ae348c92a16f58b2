package com.salesforce.marketingcloud.sfmcsdk;

/**
 * Stand-in for Salesforce Marketing Cloud (not served): told when the SDK is ready.
 */
public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
}
