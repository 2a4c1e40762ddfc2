/*
 * Callback interface with one no-argument method, purchaseWeek, for implementers.
 */
package com.obbenix.Protocols;

public interface ContinueUseAppPopupDelegate {
    void purchaseWeek();
}
