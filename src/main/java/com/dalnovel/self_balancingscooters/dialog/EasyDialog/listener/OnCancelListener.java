/*
 * Declares a single no-argument callback to run when something is cancelled.
 */
package com.dalnovel.self_balancingscooters.dialog.EasyDialog.listener;

interface OnCancelListener {

    public void onCancel();
}
