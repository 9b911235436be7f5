/*
 * A package-private holder with one TextView field, deviceName, and no methods.
 */
package com.dalnovel.self_balancingscooters.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView deviceName;

}
