/*
 * Two no-argument callbacks, goToPremiumBuyScreen and goToPremiumGiftUkrainianScreen, for
 * implementers to supply.
 */
package com.obbenix.Protocols;

public interface PremiumGoToDelegate {
    void goToPremiumBuyScreen();
    void goToPremiumGiftUkrainianScreen();
}
