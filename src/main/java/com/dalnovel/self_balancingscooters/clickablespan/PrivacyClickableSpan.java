/*
 * Makes a run of text a link, drawn in a fixed blue, that opens UserPrivacyActivity when tapped,
 * using the context given at construction.
 */
package com.dalnovel.self_balancingscooters.clickablespan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dalnovel.self_balancingscooters.UserPrivacyActivity;

public class PrivacyClickableSpan extends ClickableSpan {


    private String string;
    private Context context;

    public PrivacyClickableSpan(String string, Context context) {
        this.string = string;
        this.context = context;

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and super is not called, so ClickableSpan's default underline is
        // not drawn.
        int color = Color.rgb(29, 184, 255);
        ds.setColor(color);
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent();
        intent.setClass(context, UserPrivacyActivity.class);
        context.startActivity(intent);
    }
}
