/*
 * Small working replacement for the WheelView library's wheel (com.wx.wheelview, not served):
 * a list of text rows with one selected row, drawn in the selected style and kept in the
 * middle. A tap on a row selects it; a scroll that comes to rest selects the row in the
 * middle. A joined wheel takes, on each change, the list that joinDatas gives for the
 * selected item, and starts again from its first row. Only the members the app calls.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WheelView<T> extends ListView {

    /** Looks of the wheel; None draws no background or border lines. */
    public enum Skin {
        None
    }

    /** Row colours and text sizes (sp); -1 keeps the default. */
    public static class WheelViewStyle {
        public int selectedTextColor = -1;
        public int textColor = -1;
        public int selectedTextSize = -1;
        public int textSize = -1;
        /** Border colour of the library's Holo skin; the None skin draws no border. */
        public int holoBorderColor = -1;
    }

    private ArrayWheelAdapter<T> mWheelAdapter;
    private List<T> mList = new ArrayList<>();
    private int mSelection = 0;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private WheelView<T> mJoinWheelView;
    private HashMap<String, List<T>> mJoinMap;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setClipToPadding(false);
        setOnItemClickListener((parent, view, position, id) -> setSelection(position));
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    selectMiddleRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        mWheelAdapter = adapter;
        adapter.setData(mList);
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** The rows; an empty or missing list is an error, as in the library. */
    public void setWheelData(List<T> list) {
        if (list == null || list.isEmpty()) {
            throw new IllegalArgumentException("WheelView data is empty");
        }
        mList = list;
        if (mWheelAdapter != null) {
            mWheelAdapter.setData(list);
        }
        setSelection(Math.min(mSelection, list.size() - 1));
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        invalidateViews();
    }

    public int getCurrentPosition() {
        return mSelection;
    }

    public int getSelection() {
        return mSelection;
    }

    public T getSelectionItem() {
        return mList.isEmpty() ? null : mList.get(mSelection);
    }

    /** Selects a row and brings it to the middle; a joined wheel follows. */
    @Override
    public void setSelection(int position) {
        if (mList.isEmpty()) {
            return;
        }
        mSelection = Math.max(0, Math.min(position, mList.size() - 1));
        super.setSelectionFromTop(mSelection, getPaddingTop());
        invalidateViews();
        if (mJoinWheelView != null && mJoinMap != null) {
            List<T> joined = mJoinMap.get(String.valueOf(mList.get(mSelection)));
            if (joined != null && !joined.isEmpty()) {
                mJoinWheelView.mSelection = 0;
                mJoinWheelView.setWheelData(joined);
            }
        }
    }

    public void join(WheelView<T> wheelView) {
        mJoinWheelView = wheelView;
    }

    public void joinDatas(HashMap<String, List<T>> map) {
        mJoinMap = map;
    }

    /** Called by the adapter for each row it shows. */
    public void styleRow(TextView row, int position) {
        boolean selected = position == mSelection;
        int color = selected ? mStyle.selectedTextColor : mStyle.textColor;
        int size = selected ? mStyle.selectedTextSize : mStyle.textSize;
        row.setTextColor(color != -1 ? color : (selected ? Color.BLACK : Color.GRAY));
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, size != -1 ? size : (selected ? 18 : 14));
    }

    /** Room above the first and below the last row, so that each can sit in the middle. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        View row = getChildCount() > 0 ? getChildAt(0) : null;
        int rowHeight = row != null ? row.getHeight()
                : Math.round(40 * getResources().getDisplayMetrics().density);
        int pad = Math.max(0, (h - rowHeight) / 2);
        setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
        super.setSelectionFromTop(mSelection, pad);
    }

    private void selectMiddleRow() {
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTop() <= middle && child.getBottom() > middle) {
                setSelection(getFirstVisiblePosition() + i);
                return;
            }
        }
    }
}
