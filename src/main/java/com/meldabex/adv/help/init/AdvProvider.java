package com.meldabex.adv.help.init;

/**
 * What the host app tells the SDK about itself.
 */
public interface AdvProvider {
    String getMagicAppId();

    String getMagicAppKey();

    int getActiveCid();

    int getCid();

    String getSubCid();

    /**
     * A mid that replaces one that adv_config.xml does not configure.
     */
    int getSpareMid();

    void registerOnline(Class c);

    void unRegisterOnline(Class c);
}
