/*
 * Callback that IosStyleDialog runs after dismissing on a confirm-button tap.
 */
package com.dalnovel.self_balancingscooters.dialog;

public interface OnConfirmedListener {
    void onConfirm();
}
