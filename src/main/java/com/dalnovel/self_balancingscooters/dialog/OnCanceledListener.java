/*
 * Callback that IosStyleDialog runs after dismissing on a cancel-button tap.
 */
package com.dalnovel.self_balancingscooters.dialog;

public interface OnCanceledListener {
    void onCancel();
}
