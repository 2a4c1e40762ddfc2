/*
 * Two no-argument callbacks, goToPremium and showAds, that an implementer must provide.
 */
package com.obbenix.Protocols;

public interface StopPlayingByPremiumPopupDelegate {
    void goToPremium();
    void showAds();
}
