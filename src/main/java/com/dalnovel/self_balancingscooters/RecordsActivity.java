/*
 * Shows the stored riding records in a pull-to-refresh list and lets the user open or delete them.
 * Records are read through LitePal's DataSupport. Entries with an empty stop time, zero mileage or
 * zero run time are dropped, and the rest are shown in reverse of the loaded order, both on
 * creation and on each refresh. The edit text switches the adapter into edit mode, where item taps
 * and the select-all box toggle selection flags; selectedCount must follow those flags because
 * both the select-all listener and the delete button read it. Deleting removes the chosen records
 * from the adapter's list together with the Records and LocationPoint rows that share their start
 * time. Outside edit mode, a tap opens TrackActivity for that record.
 */
package com.dalnovel.self_balancingscooters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalnovel.self_balancingscooters.adapter.RecordsAdapter;
import com.dalnovel.self_balancingscooters.entity.LocationPoint;
import com.dalnovel.self_balancingscooters.entity.Records;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.RecycleViewDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RecordsActivity extends AppCompatActivity implements RecordsAdapter.OnItemClickListener,OnRefreshListener {

    /**
     * Log tag; onRefresh uses it to log how many records were loaded.
     */
    private static final String TAG = RecordsActivity.class.getSimpleName();

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.editTv)
    TextView editTv;
    @BindView(R.id.allSelectCb)
    CheckBox allSelectCb;
    @BindView(R.id.deleteBtn)
    Button deleteBtn;
    @BindView(R.id.bottomLy)
    LinearLayout bottomLy;

    /**
     * Mode values handed to RecordsAdapter.setEditMode; editorStatus is true exactly when
     * mEditMode is MYLIVE_MODE_EDIT, since updateEditMode changes both together.
     */
    private static final int MYLIVE_MODE_CHECK = 0;
    private static final int MYLIVE_MODE_EDIT = 1;

    private int mEditMode = MYLIVE_MODE_CHECK;
    private boolean editorStatus = false;
    private RecordsAdapter recordsAdapter;
    /**
     * Filled from the database, filtered and reversed, then given to the adapter; selection and
     * deletion work on recordsAdapter.getRecords() instead.
     */
    private List<Records> recordsList = new ArrayList<>();
    /**
     * Created together with the activity on the main thread, so the delayed task that stops the
     * refresh spinner runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts the selected records. Delete does nothing while it is 0.
     */
    private int selectedCount = 0;
    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        ButterKnife.bind(this);
        // Registered with the application here and removed again in onDestroy, so the two calls
        // stay paired.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The ROM type selects the light status bar flag: true for the three named types and false
        // for NA; any other value leaves the status bar unchanged.
        int romType = RomUtil.getLightStatausBarAvailableRomType();
        switch (romType) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);;
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        // initView must run first because it starts the refresh spinner that initRecyclerView's
        // delayed task turns off. Its select-all listener reads recordsAdapter, which exists once
        // initRecyclerView returns and before any box can be checked.
        initView();
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared and content is laid out behind a
        // status bar drawn in white; on KitKat only the translucent status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.clearFlags(bits);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }

    private void initView(){
        // Load-more is turned off and the spinner is shown at once; this activity is the refresh
        // listener, so a pull calls onRefresh.
        swipeToLoadLayout.setLoadingMore(false);
        swipeToLoadLayout.setRefreshing(true);
        swipeToLoadLayout.setOnRefreshListener(this);
        allSelectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box selects everything. Unchecking clears all selections only if
                // everything was selected. For example, with 5 records all selected, tapping one
                // drops selectedCount to 4 and unchecks the box; 4 is not 5, so the other four
                // stay selected.
                if (isChecked){
                    selectAllMain();
                } else if (selectedCount == recordsAdapter.getRecords().size()) {
                    unSelectAllMain();
                }
            }
        });
    }

    /**
     * 初始化 RecyclerView
     */
    public void initRecyclerView(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(self,LinearLayoutManager.VERTICAL,false);
        swipeTarget.setLayoutManager(layoutManager);
        swipeTarget.addItemDecoration(new RecycleViewDivider(self,LinearLayoutManager.VERTICAL,2,getResources().getColor(R.color.colorStroke)));
        recordsAdapter = new RecordsAdapter(self);
        recordsAdapter.setOnItemClickListener(this);
        swipeTarget.setAdapter(recordsAdapter);
        recordsList.addAll(DataSupport.findAll(Records.class,new long[]{}));
        int size = recordsList.size();
        // Removing at index i shifts the next record into i, so i and size both step back and that
        // index is checked again. For [bad, good], index 0 is removed, i returns to 0, and good is
        // checked with size 1. A null stop time does not equal the empty string, so it is kept.
        for (int i = 0 ; i < size ; i++){
            if ("".equals(recordsList.get(i).getStop_time()) || recordsList.get(i).getTotalMileage() == 0
                    || recordsList.get(i).getRun_time() == 0){
                recordsList.remove(i);
                i--;
                size--;
            }
        }
        // onRefresh repeats this filter and reversal, so a change to one must be copied to the
        // other.
        Collections.reverse(recordsList);
        recordsAdapter.notifyAdapter(recordsList,false);
        // The spinner started in initView stays up for 2000 ms, although the load above has
        // already finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(false);
            }
        },2000);
    }

    @OnClick({R.id.backImg, R.id.editTv, R.id.deleteBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.editTv:
                updateEditMode();
                break;
            case R.id.deleteBtn:
                // With nothing selected, no dialog is shown.
                if (selectedCount == 0){ return; }
                showDeleteDialog();
                break;
        }
    }

    /**
     * 删除提示框
     */
    public void showDeleteDialog(){
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal,null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_delete));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        // The dialog can be cancelled or dismissed by a touch outside it; either way nothing is
        // deleted.
        final Dialog dialog = new Dialog(this,R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            // Walks from the last index down so a removal never shifts a record that has not been
            // visited yet; with 3 records, indices 2, 1 and 0 are read in that order.
            for (int i = recordsAdapter.getRecords().size(); i > 0 ; i--) {
                Records temp = recordsAdapter.getRecords().get(i - 1);
                if (temp.isSelect()) {
                    recordsAdapter.getRecords().remove(temp);
                    // Deletion matches on start_time, so every stored record and location point
                    // with that start time is removed, including rows that the list filter had
                    // dropped.
                    DataSupport.deleteAll(Records.class, "start_time = ?", temp.getStart_time());
                    DataSupport.deleteAll(LocationPoint.class, "start_time = ?", temp.getStart_time());
                    --selectedCount;
                }
            }
            // The count is reset to zero after the loop, whatever the decrements reached, so the
            // next selection starts from zero.
            selectedCount = 0;
            // Only the bottom bar is hidden when the list becomes empty; edit mode itself stays
            // on.
            if (recordsAdapter.getRecords().size() == 0){
                bottomLy.setVisibility(View.GONE);
            }
            recordsAdapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 跟新编辑状态
     */
    private void updateEditMode() {
        // Toggles between check mode and edit mode. Leaving edit mode keeps the selections and
        // selectedCount as they are.
        if (editorStatus){
            editTv.setText(getResources().getString(R.string.edit));
            bottomLy.setVisibility(View.GONE);
            editorStatus = false;
            mEditMode = MYLIVE_MODE_CHECK;
        } else {
            editTv.setText(getResources().getString(R.string.complete));
            bottomLy.setVisibility(View.VISIBLE);
            editorStatus = true;
            mEditMode = MYLIVE_MODE_EDIT;
        }
        // The adapter receives the new mode on every toggle.
        recordsAdapter.setEditMode(mEditMode);
    }

    /**
     * 全选
     */
    private void selectAllMain() {
        // Guards against a call that arrives before initRecyclerView has created the adapter.
        if (recordsAdapter == null) { return; }
        int size = recordsAdapter.getRecords().size();
        for (int i = 0; i < size; i++) {
            Records temp = recordsAdapter.getRecords().get(i);
            temp.setSelect(true);
        }
        // Set directly to the list size so it matches the flags just set; for an empty list it
        // becomes 0.
        selectedCount = recordsAdapter.getRecords().size();
        recordsAdapter.notifyDataSetChanged();
    }

    /**
     * 全不选
     */
    private void unSelectAllMain() {
        if (recordsAdapter == null) { return; }
        int size = recordsAdapter.getRecords().size();
        for (int i = 0; i < size; i++) {
            Records temp = recordsAdapter.getRecords().get(i);
            temp.setSelect(false);
        }
        selectedCount = 0;
        recordsAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClickListener(int position,List<Records> records) {
        // records is the list the adapter passes in, and position indexes into it.
        Records temp = records.get(position);
        if (editorStatus){
            if (!temp.isSelect()) {
                selectedCount++;
                temp.setSelect(true);
                // When every record is selected, checking the box fires its listener, which reruns
                // selectAllMain and sets selectedCount to the list size.
                if (selectedCount == records.size()) {
                    allSelectCb.setChecked(true);
                }
            } else {
                temp.setSelect(false);
                selectedCount--;
                // Unchecking the box calls its listener, but selectedCount is now below the list
                // size, so the other selections are kept.
                allSelectCb.setChecked(false);
            }
            recordsAdapter.notifyDataSetChanged();
        } else {
            // Outside edit mode, the record's start time, mileage and run time go to TrackActivity
            // under the keys startTime, mileage and runTime.
            Intent intent = new Intent();
            intent.setClass(self,TrackActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("startTime",temp.getStart_time());
            bundle.putDouble("mileage",temp.getTotalMileage());
            bundle.putInt("runTime",temp.getRun_time());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the spinner when the activity leaves the foreground, whether initView or a pull
        // started it.
        if (swipeToLoadLayout.isRefreshing()){
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * SwipeToLoadLayout 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Rebuilds the list from the database with the same filter and reversal as
        // initRecyclerView; selection flags on the old record objects go away with them.
        recordsList.clear();
        recordsList.addAll(DataSupport.findAll(Records.class,new long[]{}));
        Log.e(TAG,""+recordsList.size());
        int size = recordsList.size();
        for (int i = 0 ; i < size ; i++){
            if ("".equals(recordsList.get(i).getStop_time()) || recordsList.get(i).getTotalMileage() == 0
                    || recordsList.get(i).getRun_time() == 0){
                recordsList.remove(i);
                i--;
                size--;
            }
        }
        Collections.reverse(recordsList);
        recordsAdapter.notifyAdapter(recordsList,false);
        // The reloaded records are all unselected.
        selectedCount = 0;
        // Since selectedCount is already 0, the listener's clear branch runs only for an empty
        // list, where it changes no record.
        allSelectCb.setChecked(false);
        swipeToLoadLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels any OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
