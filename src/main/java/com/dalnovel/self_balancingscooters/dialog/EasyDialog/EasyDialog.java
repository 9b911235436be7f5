/*
 * Builds a Dialog from a layout plus per-view settings collected by the nested Builder. The
 * Builder only records values: view ids mapped to texts, colours, backgrounds and click listeners,
 * and the window's gravity, animation, size and cancel behaviour. create() hands the Builder to
 * the private constructor, which inflates the layout, applies each map to the matching child view,
 * then configures the window; every create() makes a new dialog from the same recorded values.
 */
package com.dalnovel.self_balancingscooters.dialog.EasyDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 通用弹窗: a layout whose child views get their texts, colours, backgrounds and click listeners
 * through the Builder, shown at a gravity with an optional slide-in animation.
 */
public class EasyDialog extends Dialog {

    private EasyDialog(Builder builder) {
        super(builder.context, R.style.MyAlertDialogStyle);
        // Inflated with no parent, so the root's own layout width and height are dropped and the
        // size set on the window at the end decides it. layoutId stays 0 unless setContentView was
        // called, and inflating 0 fails.
        View contentView = LayoutInflater.from(builder.context).inflate(builder.layoutId, null);
        // Every id in texts and textColors must name a TextView in the layout; a missing id gives
        // null and a NullPointerException, another view type a ClassCastException.
        for (Map.Entry<Integer, CharSequence> entry : builder.texts.entrySet()) {
            ((TextView) contentView.findViewById(entry.getKey())).setText(entry.getValue());
        }
        for (Map.Entry<Integer, Integer> entry : builder.textColors.entrySet()) {
            ((TextView) contentView.findViewById(entry.getKey())).setTextColor(entry.getValue());
        }
        for (Map.Entry<Integer, Drawable> entry : builder.backgrounds.entrySet()) {
            contentView.findViewById(entry.getKey()).setBackground(entry.getValue());
        }
        for (Map.Entry<Integer, View.OnClickListener> entry : builder.clickListeners.entrySet()) {
            contentView.findViewById(entry.getKey()).setOnClickListener(entry.getValue());
        }
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setOnCancelListener(builder.onCancelListener);
        setOnDismissListener(builder.onDismissListener);
        Window window = getWindow();
        // Gravity 0 leaves the window at the position its style gives it.
        if (builder.gravity != 0) {
            window.setGravity(builder.gravity);
        }
        if (builder.animation) {
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        // Applied after setContentView so it sets the final window size; with both defaults the
        // window wraps its content.
        window.setLayout(builder.width, builder.height);
    }

    public static class Builder {
        private final Context context;
        private int layoutId;
        private int gravity;
        private boolean animation;
        /**
         * The dialog closes on the back key unless setCancelable(false) is called.
         */
        private boolean cancelable = true;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * LinkedHashMap keeps the order in which ids were first set; setting the same id again
         * replaces its value in place, so the last call wins.
         */
        private final Map<Integer, CharSequence> texts = new LinkedHashMap<>();
        private final Map<Integer, Integer> textColors = new LinkedHashMap<>();
        private final Map<Integer, Drawable> backgrounds = new LinkedHashMap<>();
        private final Map<Integer, View.OnClickListener> clickListeners = new LinkedHashMap<>();
        private DialogInterface.OnCancelListener onCancelListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        /**
         * @param gravity 弹窗位置, e.g. Gravity.BOTTOM
         * @param enable  是否滑入
         */
        public Builder addCustomAnimation(int gravity, boolean enable) {
            // Gravity and animation are stored together; the animation is the platform's
            // input-method slide, applied only when enable is true.
            this.gravity = gravity;
            this.animation = enable;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            texts.put(viewId, text);
            return this;
        }

        public Builder setTextColor(int viewId, int color) {
            textColors.put(viewId, color);
            return this;
        }

        public Builder setBackground(int viewId, Drawable drawable) {
            backgrounds.put(viewId, drawable);
            return this;
        }

        /**
         * 宽高, in px or ViewGroup.LayoutParams' MATCH_PARENT (-1) / WRAP_CONTENT (-2)
         */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public EasyDialog create() {
            return new EasyDialog(this);
        }
    }
}
