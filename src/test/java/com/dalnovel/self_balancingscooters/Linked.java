package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.widget.ListView;

import com.dalnovel.self_balancingscooters.fragment.HomeQKscooterFragment;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.scooter.ScooterStandIn;
import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.idle;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and the stand-in scooter, linked as a rider links them: start riding with every
 * permission granted, the protocols sync from the stand-in server, the scan lists the stand-in
 * and a tap on it connects; the dashboard comes up.
 */
final class Linked {
    final Application app;
    final ScooterStandIn scooter;
    final ActivityController<HomeActivity> home;

    private Linked(Application app, ScooterStandIn scooter, ActivityController<HomeActivity> home) {
        this.app = app;
        this.scooter = scooter;
        this.home = home;
    }

    /**
     * The stand-in server up and a fresh bound service, with the protocol factory on this test's
     * application: the factory and the bound service outlive one test's application otherwise.
     */
    static Application prepare() {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ProtocolFactory.getFactory(app).setContext(app);
        bindService(app);
        return app;
    }

    /** A new BluetoothLeService, the one the screens' bindService reaches. */
    static BluetoothLeService bindService(Application app) {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
        return service;
    }

    /** The stand-in scooter brought up and home started, with no update notice in the way. */
    static Linked startHome(Application app) {
        PrefUtil.putBoolean(app, "notice", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ScooterStandIn scooter = ScooterStandIn.bringUp();
        return new Linked(app, scooter, Robolectric.buildActivity(HomeActivity.class).setup());
    }

    /** Start riding: the protocols sync from the stand-in server, then the scan's list. */
    ListView startRiding() throws InterruptedException {
        home.get().findViewById(R.id.startRidingBtn).performClick();
        await(() -> ProtocolFactory.getFactory(app).list().size() > 0);
        idle(500);
        return home.get().findViewById(R.id.deviceLv);
    }

    /** A tap on this row of the scan's list: the link comes up and the first frame arrives. */
    HomeQKscooterFragment connect(int position) {
        ListView devices = home.get().findViewById(R.id.deviceLv);
        devices.performItemClick(devices.getAdapter().getView(position, null, devices), position, 0);
        idle(ScooterStandIn.FRAME_PERIOD_MS + 500);
        return (HomeQKscooterFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Start riding and a tap on the first scooter the scan lists. */
    HomeQKscooterFragment rideToDashboard() throws InterruptedException {
        startRiding();
        return connect(0);
    }
}
