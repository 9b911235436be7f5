/*
 * Shows a summary of one recorded ride and draws its route on a Baidu map, with an option to share
 * a screenshot of the screen. onCreate binds the views, styles the status bar and calls initView.
 * initView reads the ride's start time, duration and distance from the launching Intent and fills
 * the text fields. It then calls coordinateConvert, which loads the stored points with a matching
 * start_time and converts them into latLngs and the centre point target. initView centres the map
 * on target and adds start and finish markers, plus a polyline when there are two or more points;
 * sharing snapshots the map, screenshots the window a second later and hands the image to the
 * Umeng share SDK.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.dalnovel.self_balancingscooters.entity.LocationPoint;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BitmapUtil;
import com.dalnovel.self_balancingscooters.util.ConvertUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.util.ScreenShot;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TrackActivity extends AppCompatActivity {

    private static final String TAG = "TrackActivity";
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.shareTv)
    TextView shareTv;
    @BindView(R.id.mileageTv)
    TextView mileageTv;
    @BindView(R.id.mileageUnitTv)
    TextView mileageUnitTv;
    @BindView(R.id.startTimeTv)
    TextView startTimeTv;
    @BindView(R.id.runTimeTv)
    TextView runTimeTv;
    @BindView(R.id.averageSpeedTv)
    TextView averageSpeedTv;
    @BindView(R.id.mapImg)
    ImageView mapImg;
    @BindView(R.id.bmapView)
    TextureMapView bmapView;
    /**
     * Activity reference used as the context for utilities, share calls and toasts, and as the key
     * given to SystemApplication and OkHttpUtils.
     */
    private Activity self;

    private BaiduMap mBaiduMap;
    /**
     * Converted route points in recording order; index 0 gets the start marker and the last index
     * gets the finish marker.
     */
    List<LatLng> latLngs = new ArrayList<>();
    private Marker mMarkerA;
    private Marker mMarkerB;
    Polyline mPolyline;
    private InfoWindow mInfoWindow;
    private String start_time = "";
    BitmapDescriptor startBD;
    BitmapDescriptor finishBD;
    /**
     * Mean of all converted points, used as the map centre; set by coordinateConvert.
     */
    LatLng target;
    /**
     * Raw database records for this ride, before coordinate conversion.
     */
    private List<LocationPoint> points = new ArrayList<>();
    MapStatus.Builder builder;
    BitmapDescriptor mCurrentMarker;
    /**
     * Main-thread handler that carries the delayed screenshot step of initShare; onDestroy clears
     * it.
     */
    private Handler mHandler = new Handler();
    /**
     * Created once here and reused by every share.
     */
    private ShareAction mShareAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track);
        ButterKnife.bind(this);
        self = this;
        mShareAction = new ShareAction(self);
        // Registers in the application-wide activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Only MIUI, FLYME and ANDROID_M get setLightStatusBar(true), NA gets false, and any other
        // value leaves the bar unchanged.
        int type = RomUtil.getLightStatausBarAvailableRomType();
        switch (type) {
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
        // Runs last because it writes into the views bound above.
        initView();
    }

    /**
     * From Lollipop on, lets the layout extend under the status bar and paints the bar white; on
     * KitKat it only sets the translucent flag, because setStatusBarColor does not exist before
     * Lollipop.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    private void initView() {

        // Fallbacks for when the Intent carries no extras; in that case the text fields keep their
        // layout values.
        double mileage = 0;
        int runTime = 0;

        //获取传来的值
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            start_time = bundle.getString("startTime");
            runTime = bundle.getInt("runTime");
            mileage = bundle.getDouble("mileage");
            // Drops the last three characters of the start time for display only; the full string
            // stays in start_time for the database query.
            startTimeTv.setText(start_time.substring(0, start_time.length() - 3));
            // A missing preference counts as km; any other stored value selects the miles branch.
            if ("km".equals(PrefUtil.getString(self, "unit", "km"))) {
                // mileage is in metres, so dividing by 1000 gives km; for example, 5000 shows as
                // 5.00.
                mileageTv.setText(String.format("%.2f", mileage / 1000));
                // The speed below is metres per hour divided by 1000: 5000 m over runTime 1800 s
                // gives 5000 / 0.5 / 1000 = 10.00 km/h. A runTime of 0 makes the double division
                // yield Infinity, or NaN when mileage is also 0, and that text is what gets shown.
                mileageUnitTv.setText("km");
                //速度单位为km/h
                averageSpeedTv.setText(String.format("%.2f", mileage / (runTime / 3600.0) / 1000) + "km/h");
            } else {
                // Uses the same /1000 scaling, applied after ConvertUtil.convertDoubleM; the speed
                // below divides that converted value by hours and by 1000 in the same way.
                mileageTv.setText(String.format("%.2f", ConvertUtil.convertDoubleM(mileage) / 1000));
                mileageUnitTv.setText("miles");
                //速度单位为miles/h
                double aSpeed = ConvertUtil.convertDoubleM(mileage) / (runTime / 3600.0) / 1000;
                averageSpeedTv.setText(String.format("%.2f", aSpeed) + "miles/h");
            }
            // DateUtil.secToTime formats the duration, which is given in seconds.
            runTimeTv.setText(DateUtil.secToTime(runTime));
        }


        //初始化地图设置
        if (AppUtil.isChinese(self)) {
            // Both descriptors are recycled unconditionally in onDestroy, so each branch must
            // assign both before the early return further down.
            startBD = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_qidian);
            finishBD = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_zhongdian);
        } else {
            startBD = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_s);
            finishBD = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_e);
        }
        // 不显示百度地图Logo
        View child = bmapView.getChildAt(1);
        // Only the child at index 1 is checked, and it is hidden only if it is an ImageView or
        // ZoomControls; INVISIBLE keeps its layout space.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        bmapView.showZoomControls(false);//去掉缩放按钮
        bmapView.showScaleControl(false);//去掉比例尺
        // onDestroy and initShare use mBaiduMap and assume this line has run.
        mBaiduMap = bmapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Fills latLngs and target; when no points are stored, the method returns here and the map
        // shows no markers or route.
        coordinateConvert();
        if (latLngs.isEmpty()) {
            return;
        }
        // Animates to zoom level 18 around the average point.
        builder = new MapStatus.Builder();
        builder.target(target).zoom(18.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

        // 添加起始位置标志
        MarkerOptions ooA = new MarkerOptions().position(latLngs.get(0))
                .icon(startBD).zIndex(1);
        // The start marker goes on the first point and the finish marker on the last; with a
        // single stored point, both markers land on the same spot.
        mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
        // 添加终点标识
        MarkerOptions ooB = new MarkerOptions()
                .position(latLngs.get(latLngs.size() - 1)).icon(finishBD)
                .zIndex(2);
        mMarkerB = (Marker) (mBaiduMap.addOverlay(ooB));

        // 添加路线（轨迹）
        if (latLngs.size() >= 2) {
            int color = 0xFF00A8FF;
            PolylineOptions ooPolyline = new PolylineOptions().width(13)
                    .color(color).points(latLngs);
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
            mPolyline.setZIndex(3);
        }


    }

    //百度地图进行转换，轨迹点目前是面向谷歌火星系（GCJ-02）国测局制定的国标，所以需要转成百度地图的编码
    private void coordinateConvert() {
        // One converter is reused for every point: coord sets the input and convert returns its
        // result, so the two calls must stay paired inside the loop.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        // Loads every stored point whose start_time column equals the Intent value; with no
        // extras, this queries for the initial string. Results are appended rather than replacing
        // the list, so this relies on being called once.
        points.addAll(DataSupport.where("start_time = ?", start_time).find(LocationPoint.class));
        double latTotal = 0;
        double lonTotal = 0;
        for (int i = 0; i < points.size(); i++) {
            LocationPoint pointBean = points.get(i);
            double latitude = pointBean.getLatitude();
            double longitude = pointBean.getLongitude();
            LatLng latLng = new LatLng(latitude, longitude);
            converter.coord(latLng);
            LatLng desLatLng = converter.convert();
            latLngs.add(desLatLng);
            latTotal += desLatLng.latitude;
            lonTotal += desLatLng.longitude;
        }
        //取轨迹点的平均坐标，作为地图中心
        target = new LatLng(latTotal / latLngs.size(), lonTotal / latLngs.size());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from screens opened by the share SDK back to it.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        bmapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView. onResume ()
        bmapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        bmapView.getMap().clear();
        // Drops any pending screenshot Runnable from initShare so it cannot run after teardown.
        mHandler.removeCallbacksAndMessages(null);
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        bmapView.onDestroy();
        bmapView = null;
        startBD.recycle();
        finishBD.recycle();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels HTTP requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
        super.onDestroy();
    }

    @OnClick({R.id.backImg, R.id.shareTv})
    public void onViewClicked(View view) {
        // Both ids are routed here by the view binding; any other id is ignored.
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.shareTv:
                initShare();
                break;
        }
    }

    private void initShare() {
        // The snapshot bitmap arrives asynchronously in this callback.
        mBaiduMap.snapshotScope(null, new BaiduMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // Swaps the live map for its snapshot bitmap, so the window screenshots taken one
                // second later show the bitmap in the map area; the delayed Runnable swaps them
                // back.
                mapImg.setVisibility(View.VISIBLE);
                bmapView.setVisibility(View.GONE);
                mapImg.setImageBitmap(bitmap);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screen is captured twice: once for the full image and once more for
                        // the compressed thumbnail.
                        UMImage image = new UMImage(self, ScreenShot.takeScreenShot(self));
                        // 缩略图
                        UMImage thumb = new UMImage(self, BitmapUtil.compressBitmap(ScreenShot.takeScreenShot(self), false));
                        image.setThumb(thumb);
                        image.compressStyle = UMImage.CompressStyle.SCALE;
                        image.compressStyle = UMImage.CompressStyle.QUALITY;
                        mapImg.setVisibility(View.GONE);
                        bmapView.setVisibility(View.VISIBLE);
                        ShareBoardConfig config = new ShareBoardConfig();
                        config.setIndicatorVisibility(false);
                        // In a Chinese locale, a share board limited to five targets is opened;
                        // otherwise the board is skipped and the image is shared straight to one
                        // platform. Both paths report through umShareListener.
                        if (AppUtil.isChinese(self)) {
                            mShareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                                    .setCallback(umShareListener).withMedia(image).open(config);
                        } else {
                            mShareAction.setPlatform(SHARE_MEDIA.FACEBOOK).withMedia(image).setCallback(umShareListener).share();
                        }
                    }
                }, 1000);
            }
        });

    }

    /**
     * Only a successful share gives feedback, as a toast; start, error and cancel are ignored.
     */
    UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastView.ShowText(self, getResources().getString(R.string.share_success));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };
}
