/*
 * Shows a list of regions that can be picked, loading it from a LitePal table that is seeded from
 * a string-array resource the first time it is empty. onCreate binds the views, styles the status
 * bar, sets the list and side-bar listeners, seeds the table if needed, then loads and sorts all
 * rows into regionModels and hands that list to the adapter. Touching a letter on the side bar
 * scrolls to the first region whose sort key starts with it. Tapping a row returns that region's
 * name to the caller as the "nationality" extra with RESULT_OK and closes the screen.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.adapter.RegionAdapter;
import com.dalnovel.self_balancingscooters.bean.RegionModel;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PinyinComparator;
import com.dalnovel.self_balancingscooters.util.PinyinUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

public class RegionActivity extends AppCompatActivity {
    @BindView(R.id.regionLv)
    ListView regionLv;
    @BindView(R.id.sideBar)
    SideBar sideBar;
    @BindView(R.id.backImg)
    ImageView backImg;

    private RegionAdapter adapter;
    /**
     * The last index matched by alphaIndexer; it starts at 0 and keeps its value between calls.
     */
    private int currentPosition = 0;
    private List<RegionModel> regionModels = new ArrayList<>();

    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region);
        ButterKnife.bind(this);
        // The activity joins an app-wide list here and leaves it in onDestroy, so both calls must
        // stay paired.
        SystemApplication.getInstance().AddActivity(self);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Dark status-bar icons are asked for on the three ROM types that support them and light
        // ones when none is available.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }

        regionLv.setTextFilterEnabled(true);
        regionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                Intent intent = new Intent();
                                                // The position indexes regionModels, the same list
                                                // given to the adapter, so row and region match as
                                                // long as neither is reordered separately.
                                                intent.putExtra("nationality", regionModels.get(position).getRegionName());
                                                setResult(RESULT_OK, intent);
                                                finish();
                                            }
                                        }
        );
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // alphaIndexer only returns 0 or an index from its loop, so the result is never
                // negative.
                if (alphaIndexer(s) >= 0) {
                    int position = alphaIndexer(s);
                    if (position != -1) {
                        regionLv.setSelection(position);
                    }
                }
            }
        });
        // The table is filled from R.array.region_code_list on first use.
        if (DataSupport.count(RegionModel.class) == 0) initData();
        // Rows are read only after seeding, so the first launch already shows data; the sort gives
        // alphaIndexer an order in which the first match begins its letter's block.
        regionModels.addAll(DataSupport.findAll(RegionModel.class));
        Collections.sort(regionModels, new PinyinComparator());
        adapter = new RegionAdapter(self, regionModels);
        regionLv.setAdapter(adapter);
    }

    protected void setTranslucentStatus(boolean on) {
        // From Lollipop on, the window draws its own white status bar behind a stable full-screen
        // layout; on KitKat only the translucent flag is available. The on argument is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lay out content behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Paint the status bar white
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns the first index whose sort key starts with the lower-cased letter. With keys
     * "alpha", "beta" and "bravo", s = "B" gives 1. If nothing matches, the earlier match
     * (initially 0) comes back unchanged.
     */
    public int alphaIndexer(String s) {
        for (int i = 0; i < regionModels.size(); i++) {
            if (regionModels.get(i).getRegionSortKey().startsWith(s.toLowerCase())) {
                currentPosition = i;
                break;
            }
        }
        return currentPosition;
    }

    private void initData() {
        String[] mSourceDatas = getResources().getStringArray(R.array.region_code_list);
        // Each entry has the form name*code; the asterisk is escaped because split takes a regex,
        // and an entry with no asterisk throws ArrayIndexOutOfBoundsException at item[1].
        for (String data : mSourceDatas) {
            String[] item = data.split("\\*");
            String region = item[0];
            String code = item[1];
            // The sort key is the region name as produced by PinyinUtil, and it is what
            // alphaIndexer matches letters against.
            String sortKey = PinyinUtil.getPingYin(region);
            RegionModel regionModel = new RegionModel(region, code, sortKey);
            // save writes the row to the LitePal table; the count check in onCreate means this
            // loop runs only while the table is empty.
            regionModel.save();
        }
        Collections.sort(regionModels, new PinyinComparator());
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Any OkHttp request tagged with this activity is cancelled as it is destroyed.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
