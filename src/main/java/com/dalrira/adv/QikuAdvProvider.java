package com.dalrira.adv;

import com.meldabex.adv.help.init.AdvProvider;

/**
 * What the host app implements to tell the SDK about itself (see AdvProvider).
 */
public interface QikuAdvProvider extends AdvProvider {
}
