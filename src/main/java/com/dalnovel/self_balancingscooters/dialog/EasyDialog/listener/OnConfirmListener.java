/*
 * Declares a single no-argument callback to run when something is confirmed.
 */
package com.dalnovel.self_balancingscooters.dialog.EasyDialog.listener;

interface OnConfirmListener {

    public void onConfirm();
}
