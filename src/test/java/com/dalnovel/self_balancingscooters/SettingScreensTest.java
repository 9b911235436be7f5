/*
 * Builds a stack of activities by hand. Linked starts home and links it to ScooterStandIn, hub()
 * taps the gear to reach SettingActivity, and fromHub taps a row and opens the screen it started.
 * open() and back() keep controllers in opening order and move each activity through its lifecycle
 * as the system would, so only the top screen is resumed. Most steps end by idling the main looper
 * for FRAME. That gives a command time to reach the scooter's fields and the reply frame time to
 * refresh the screen before both sides are read. Tests read the scooter's fields to see what a
 * control sent, and write them to see what the next frame shows.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.dialog.IosStyleDialog;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.wx.wheelview.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.scooter.ScooterStandIn;

import static com.dalnovel.self_balancingscooters.WayIn.idle;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings hub and its screens over the link the home screen made to the stand-in scooter:
 * each screen shows the scooter's frames, each control changes the scooter and the next frame
 * shows it back; calibration, the load calibration rule, the alarm dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {
    /**
     * The scooter's frame period. Idling this long lets one command and one reply frame go
     * through.
     */
    private static final long FRAME = ScooterStandIn.FRAME_PERIOD_MS;

    private Application app;
    /**
     * Set by hub() from the link home made, or by bringUpMax in the Max test; null until one of
     * them runs.
     */
    private ScooterStandIn scooter;
    /** home, hub, screens: in the order they were opened */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        app = Linked.prepare();
        // the protocol singleton outlives one test's screens
        if (Qkprotocol.getInstance() != null) {
            Qkprotocol.getInstance().setScooterCall(null);
            Qkprotocol.getInstance().setScooterCallPlatformAngleSetting(null);
        }
        // as on Android: a screen that unbinds is not told the service went away (its handler
        // would disconnect the link the others share)
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        // only the top screen is in front; the ones below were paused and stopped by open()
        Collections.reverse(controllers);
        for (int i = 0; i < controllers.size(); i++) {
            // Destroying the top screen first and home last unwinds the stack in the order the
            // system would.
            if (i == 0) {
                controllers.get(i).pause().stop();
            }
            controllers.get(i).destroy();
        }
        // Dismisses any dialog DialogUtil still shows before the next test.
        DialogUtil.dismissAll();
    }

    @Test
    public void theHubOpensEverySettingScreen() throws Exception {
        SettingActivity hub = hub();
        int[] rows = {R.id.deviceInfoLy, R.id.batteryInfoLy, R.id.sensorSettingLy, R.id.rateLimitSettingLy,
                R.id.lightModeLy, R.id.otherSettingLy, R.id.presetsFunctionLy, R.id.upgradeFirmwareLy};
        Class<?>[] screens = {DeviceInfoActivity.class, BatteryInfoActivity.class, SensorSettingActivity.class,
                RateLimitingActivity.class, LightModeActivity.class, OtherSettingActivity.class,
                PresetsFunctionActivity.class, UpgradeFirmwareActivity.class};
        // Each row starts its screen, but open() is not called, so the hub stays on top and each
        // started intent is taken in turn.
        for (int i = 0; i < rows.length; i++) {
            hub.findViewById(rows[i]).performClick();
            idle(0);
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void deviceAndBatteryInfoShowTheParameterFrame() throws Exception {
        // Each field shows one value from the scooter's parameter frame, with its unit.
        DeviceInfoActivity info = fromHub(R.id.deviceInfoLy, DeviceInfoActivity.class);
        assertEquals("4.4 Ah", text(info, R.id.batteryTypeTv));
        assertEquals("36.0 V", text(info, R.id.leftMotorTypeTv));
        assertEquals("1.5 A", text(info, R.id.leftMotorTemperatureTv));
        assertEquals("PI-6.5", text(info, R.id.rightMotorTypeTv));
        assertEquals("1.0", text(info, R.id.hardwareVersionTv));
        assertEquals("1.2", text(info, R.id.softwareVersionTv));
        // Leaving a settings screen must not drop the link home made to the scooter.
        back();
        assertTrue("link kept", scooter.isLinked());

        BatteryInfoActivity battery = fromHub(R.id.batteryInfoLy, BatteryInfoActivity.class);
        assertEquals("28 ℃", text(battery, R.id.batteryTemperatureTv));
        assertEquals("1.5 A", text(battery, R.id.electricCurrentTv));
        assertEquals("4.4 AH", text(battery, R.id.totalCapacityTv));
        // 80 % of 4.4 Ah
        assertEquals("3.5 AH", text(battery, R.id.residualCapacityTv));
    }

    @Test
    public void sensitivityAndLoadLimitsReachTheScooterAndComeBack() throws Exception {
        SensorSettingActivity screen = fromHub(R.id.sensorSettingLy, SensorSettingActivity.class);
        // The pitch row is hidden until its switch is on, and the load reads 0kg before any load
        // calibration.
        assertEquals(View.GONE, screen.findViewById(R.id.pitchSensitivityLy).getVisibility());
        assertEquals("0kg", text(screen, R.id.tvValueLoad));

        click(screen.findViewById(R.id.pitchSensitivitySb));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pitchSensitivityLy).getVisibility());
        assertEquals("5", shown(screen, R.id.pitchSensitivityRsb));
        // Dragging to 8 sends the new sensitivity, and one frame later scooter.pitch holds it.
        drag(screen.findViewById(R.id.pitchSensitivityRsb), 8);
        assertEquals(8, scooter.pitch);
        // off puts the scooter back to its default, which the next frame shows
        click(screen.findViewById(R.id.pitchSensitivitySb));
        assertEquals(5, scooter.pitch);
        assertEquals("5", shown(screen, R.id.pitchSensitivityRsb));

        click(screen.findViewById(R.id.loadSb));
        // Minimum and maximum load are separate sliders, and each drag sends its own command.
        drag(screen.findViewById(R.id.minimumLoadRsb), 30);
        drag(screen.findViewById(R.id.maximumLoadRsb), 100);
        assertEquals(30, scooter.minLoad);
        assertEquals(100, scooter.maxLoad);
        // A change made only on the scooter's side; the next frame must move the slider to 25.
        scooter.minLoad = 25;
        idle(FRAME);
        assertEquals("25", shown(screen, R.id.minimumLoadRsb));
    }

    @Test
    public void vehicleCalibrationSucceeds() throws Exception {
        CalibrationActivity screen = calibration();
        // Confirming sends the scooter into work mode 5 and shows the calibrating loading dialog.
        confirmCalibration(screen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.calibrating), text(ShadowDialog.getLatestDialog(), R.id.loadingTv));
        assertEquals(5, scooter.workMode);

        // The calibration time plus two frames lets the result frame arrive and be handled; the
        // scooter is then back in work mode 1.
        idle(ScooterStandIn.CALIBRATION_MS + 2 * FRAME);
        assertEquals(app.getString(R.string.calibration_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, scooter.workMode);
    }

    @Test
    public void vehicleCalibrationFailureIsShown() throws Exception {
        CalibrationActivity screen = calibration();
        // Set before confirming, so the scooter reports failure when calibration ends.
        scooter.calibrationFails = true;
        confirmCalibration(screen);
        Dialog loading = ShadowDialog.getLatestDialog();

        idle(ScooterStandIn.CALIBRATION_MS + 2 * FRAME);
        assertEquals(app.getString(R.string.calibration_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        // A failure also closes the loading dialog and raises the alarm dialog, whose text is the
        // calibration failure line followed by a newline.
        assertEquals(app.getString(R.string.alarm_calibration_failure) + "\n",
                text(ShadowDialog.getLatestDialog(), R.id.alarmTv));
    }

    @Test
    public void loadCalibrationTakesOnly20To120Kg() throws Exception {
        SensorSettingActivity screen = fromHub(R.id.sensorSettingLy, SensorSettingActivity.class);
        Dialog dialog = loadDialog(screen);
        // An empty value gets its own message. 19 and 121 lie outside 20 to 120, and 6.5 is not a
        // whole number; all three get the range message, and the dialog stays open each time.
        String[] refused = {"", "19", "121", "6.5"};
        String[] message = {app.getString(R.string.please_input_load_calibration_value),
                app.getString(R.string.calibration_value_range), app.getString(R.string.calibration_value_range),
                app.getString(R.string.calibration_value_range)};
        for (int i = 0; i < refused.length; i++) {
            ((EditText) dialog.findViewById(R.id.inputEt)).setText(refused[i]);
            dialog.findViewById(R.id.confirmTv).performClick();
            assertEquals(message[i], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        idle(FRAME);
        // No command with second byte 0x10 reached the scooter, so the refused values sent
        // nothing.
        assertEquals(0, scooter.received.stream().filter(c -> c[1] == 0x10).count());
    }

    @Test
    public void loadCalibrationSucceedsAndShowsTheLoad() throws Exception {
        SensorSettingActivity screen = fromHub(R.id.sensorSettingLy, SensorSettingActivity.class);
        Dialog dialog = loadDialog(screen);
        ((EditText) dialog.findViewById(R.id.inputEt)).setText("65");
        dialog.findViewById(R.id.confirmTv).performClick();
        // A valid value closes the dialog at once. The result comes within two frames, and the
        // load then reads the entered 65kg.
        assertFalse(dialog.isShowing());

        idle(2 * FRAME);
        assertEquals(app.getString(R.string.calibration_success), ShadowToast.getTextOfLatestToast());
        assertEquals("65kg", text(screen, R.id.tvValueLoad));
    }

    @Test
    public void loadCalibrationFailureEndsInTheTimeout() throws Exception {
        SensorSettingActivity screen = fromHub(R.id.sensorSettingLy, SensorSettingActivity.class);
        scooter.calibrationFails = true;
        Dialog dialog = loadDialog(screen);
        ((EditText) dialog.findViewById(R.id.inputEt)).setText("65");
        dialog.findViewById(R.id.confirmTv).performClick();

        // Two frames plus 100 ms let the screen's wait run out with no success, so the load stays
        // at 0kg.
        idle(2 * FRAME + 100);
        assertEquals(app.getString(R.string.calibration_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("0kg", text(screen, R.id.tvValueLoad));
    }

    @Test
    public void speedLimitAngleBalanceAndTurnDirectionReachTheScooterAndComeBack() throws Exception {
        // hub() runs first so the scooter exists and its limit can be set before the screen's
        // first frame; fromHub then reuses this hub.
        hub();
        scooter.speedLimitOn = true;
        scooter.speedLimit = 7;
        RateLimitingActivity screen = fromHub(R.id.rateLimitSettingLy, RateLimitingActivity.class);
        // the model's range comes with the parameter frame, after the first limit
        idle(FRAME);
        RangeSeekBar limit = screen.findViewById(R.id.rateLimitingRsb);
        // 5 to 12 km/h is the range that ScooterStandIn's parameter frame gives.
        assertEquals(5f, limit.getMin(), 0);
        assertEquals(12f, limit.getMax(), 0);
        assertEquals("7", shown(screen, R.id.rateLimitingRsb));
        assertEquals(app.getString(R.string.rate_limiting_value) + "（km/h）", text(screen, R.id.rateLimitingTv));
        // the switch and the row show the scooter's limit
        SwitchButton limitOn = screen.findViewById(R.id.rateLimitingSb);
        View row = screen.findViewById(R.id.rateLimitingLy);
        assertTrue(limitOn.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());
        // Switching off sends the off state and hides the value row.
        click(limitOn);
        assertFalse(scooter.speedLimitOn);
        assertEquals(View.GONE, row.getVisibility());

        // on shows the row, which stays over the frames until the limit chosen there turns the scooter's on
        limitOn.performClick();
        // Three frames still report the limit off, yet the switch stays on and the row visible, so
        // frames do not undo a switch the user just turned on.
        idle(3 * FRAME);
        assertTrue(limitOn.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());
        // A value chosen while the switch is on turns the scooter's limit on with that value.
        drag(limit, 8);
        assertTrue(scooter.speedLimitOn);
        assertEquals(8, scooter.speedLimit);

        // a change made on the scooter shows, and the frames write no limit back
        long limitCommands = scooter.received.stream().filter(c -> c[1] == 0x09).count();
        scooter.speedLimitOn = false;
        idle(FRAME);
        assertFalse(limitOn.isChecked());
        assertEquals(View.GONE, row.getVisibility());
        scooter.speedLimitOn = true;
        scooter.speedLimit = 6;
        idle(FRAME);
        assertTrue(limitOn.isChecked());
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals("6", shown(screen, R.id.rateLimitingRsb));
        // The count of commands with second byte 0x09 is unchanged after two changes made on the
        // scooter, so the screen only showed them.
        assertEquals(limitCommands, scooter.received.stream().filter(c -> c[1] == 0x09).count());

        // The angle slider takes negative values: -5 is sent as it is, and a 3 from the scooter
        // shows as 3.
        drag(screen.findViewById(R.id.platformAngleSettingRsb), -5);
        assertEquals(-5, scooter.platformAngle);
        scooter.platformAngle = 3;
        idle(FRAME);
        assertEquals("3", shown(screen, R.id.platformAngleSettingRsb));

        SwitchButton balance = screen.findViewById(R.id.autoBalanceSb);
        SwitchButton turn = screen.findViewById(R.id.turnDirEnableSb);
        // Both switches start on, as the scooter reports. Turning both off sends two commands, and
        // when the scooter turns only balance back on, only that switch follows.
        assertTrue(balance.isChecked());
        assertTrue(turn.isChecked());
        click(balance);
        click(turn);
        assertFalse(scooter.autoBalance);
        assertFalse(scooter.turnDirection);
        scooter.autoBalance = true;
        idle(FRAME);
        assertTrue(balance.isChecked());
        assertFalse(turn.isChecked());
    }

    @Test
    public void soundEffectsShowOnlyWhereTheScooterHasThem() throws Exception {
        RateLimitingActivity screen = fromHub(R.id.rateLimitSettingLy, RateLimitingActivity.class);
        // The sound row stays hidden until a frame says the scooter has sound, and the effect
        // choices stay hidden until sound is on.
        assertEquals(View.GONE, screen.findViewById(R.id.soundEffectLy).getVisibility());
        scooter.soundSupported = true;
        idle(FRAME);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.soundEffectLy).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.soundEffectRG).getVisibility());

        click(screen.findViewById(R.id.soundEffectEnableSb));
        assertTrue(scooter.soundOn);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.soundEffectRG).getVisibility());
        // Turning sound on checks the first effect. The third button sends effect 2, so the
        // buttons map to values counted from 0.
        assertTrue(((RadioButton) screen.findViewById(R.id.soundEffectRbtn1)).isChecked());
        click(screen.findViewById(R.id.soundEffectRbtn3));
        assertEquals(2, scooter.soundEffect);
        assertTrue(((RadioButton) screen.findViewById(R.id.soundEffectRbtn3)).isChecked());
        assertFalse(((RadioButton) screen.findViewById(R.id.soundEffectRbtn1)).isChecked());
    }

    @Test
    public void tailLightEffectAndCustomColoursReachTheScooterAndComeBack() throws Exception {
        LightModeActivity screen = fromHub(R.id.lightModeLy, LightModeActivity.class);
        // Colourful starts selected; tapping star sends light mode 4 and moves the selection to
        // it.
        assertTrue(screen.findViewById(R.id.colorfulTv).isSelected());
        click(screen.findViewById(R.id.starTv));
        assertEquals(4, scooter.lightMode);
        assertTrue(screen.findViewById(R.id.starTv).isSelected());
        assertFalse(screen.findViewById(R.id.colorfulTv).isSelected());

        click(screen.findViewById(R.id.breathingLightSb));
        assertFalse(scooter.lightEffect);
        // Switching the breathing light off clears the effect on the scooter and hides its group.
        assertEquals(View.GONE, screen.findViewById(R.id.group).getVisibility());

        click(screen.findViewById(R.id.customColorSb));
        assertTrue(scooter.customColor);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_custom_color).getVisibility());
        // Custom colours start with slot 1 red, and the fourth slot is not offered.
        assertEquals(Color.RED, swatch(screen, R.id.view_first));
        assertEquals(View.GONE, screen.findViewById(R.id.rb_fourth).getVisibility());
        // a third of the way along the band is green; slot 1 is checked
        View picker = screen.findViewById(R.id.color_picker_view);
        touch(picker, picker.getWidth() / 3f);
        // One frame later the picked colour is in scooter.colors and the first swatch shows it.
        idle(FRAME);
        assertEquals(255, scooter.colors[0]);
        assertEquals(0, scooter.colors[1]);
        assertEquals(Color.GREEN, swatch(screen, R.id.view_first));
    }

    @Test
    public void unitAndAutoPowerOffReachTheScooterAndComeBack() throws Exception {
        OtherSettingActivity screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        assertEquals(app.getString(R.string.kilometre), text(screen, R.id.unitSettingTv));
        // the scooter's 10 minutes, kept from its frames
        assertTrue(((SwitchButton) screen.findViewById(R.id.autoClosedSb)).isChecked());
        assertEquals("2", shown(screen, R.id.timeSettingRsb));

        screen.findViewById(R.id.unitSettingLy).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView<?>) wheel.findViewById(R.id.identifyWheel)).setSelection(1);
        wheel.findViewById(R.id.confirmBtn).performClick();
        // Only 100 ms are idled, yet the scooter, the preference and the label all hold the
        // change.
        idle(100);
        assertEquals(1, scooter.unit);
        assertEquals("miles", PrefUtil.getString(app, "unit", "km"));
        assertEquals(app.getString(R.string.mile), text(screen, R.id.unitSettingTv));

        // Slider step 4 sends 20 minutes. The scooter's 30 minutes shows as step 5, and its
        // starting 10 minutes showed as step 2.
        drag(screen.findViewById(R.id.timeSettingRsb), 4);
        assertEquals(20, scooter.autoOff);
        scooter.autoOff = 30;
        idle(FRAME);
        assertEquals("5", shown(screen, R.id.timeSettingRsb));
    }

    @Test
    public void autoPowerOffChosenOrSwitchedOffReachesTheScooterAndIsShownAgain() throws Exception {
        OtherSettingActivity screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        // the first choice may be the slider's first step, 1 minute
        drag(screen.findViewById(R.id.timeSettingRsb), 0);
        assertEquals(1, scooter.autoOff);
        back();
        // Reopening builds the screen afresh, so the step 0 it shows comes from the scooter's
        // frames and not from the screen that was closed.
        screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        assertTrue(((SwitchButton) screen.findViewById(R.id.autoClosedSb)).isChecked());
        assertEquals("0", shown(screen, R.id.timeSettingRsb));

        // Switching auto power-off off sends 0 minutes, which a fresh screen shows as the switch
        // off.
        click(screen.findViewById(R.id.autoClosedSb));
        assertEquals(0, scooter.autoOff);
        back();
        screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        assertFalse(((SwitchButton) screen.findViewById(R.id.autoClosedSb)).isChecked());
    }

    @Test
    public void aScreenWhoseServiceIsNotBoundTakesTheLinkEventsATapAndTheWayBack() throws Exception {
        hub();
        // location refused: the screen asks for it and never binds its service
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        OtherSettingActivity screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        // the link coming back, as the service that home bound broadcasts it
        app.sendBroadcast(new Intent(BleCst.ACTION_GATT_CONNECTED).setPackage(app.getPackageName()));
        app.sendBroadcast(new Intent(BleCst.ACTION_GATT_SERVICES_DISCOVERED).setPackage(app.getPackageName()));
        idle(0);
        // After the broadcasts, a tap and back() must still leave the home link up, although this
        // screen never bound the service.
        click(screen.findViewById(R.id.slidingStartSb));
        back();
        assertTrue(scooter.isLinked());
    }

    @Test
    public void slidingStartRemotePowerOffAndFactoryReset() throws Exception {
        OtherSettingActivity screen = fromHub(R.id.otherSettingLy, OtherSettingActivity.class);
        SwitchButton sliding = screen.findViewById(R.id.slidingStartSb);
        // Sliding start makes the same round trip: the tap sets it on the scooter, and a change on
        // the scooter's side clears the switch.
        click(sliding);
        assertTrue(scooter.slidingStart);
        assertTrue(sliding.isChecked());
        scooter.slidingStart = false;
        idle(FRAME);
        assertFalse(sliding.isChecked());

        scooter.speedLimit = 9;
        // Factory reset puts the limit back from 9 to 12 and auto power-off to 5 minutes, which
        // the slider shows as step 1.
        screen.findViewById(R.id.restoreBtn).performClick();
        confirm(app.getString(R.string.confirm_to_return_to_factory));
        assertEquals(12, scooter.speedLimit);
        assertEquals(5, scooter.autoOff);
        assertEquals("1", shown(screen, R.id.timeSettingRsb));

        // Lets one more frame pass before remote power-off, which leaves the scooter in work mode
        // 0.
        idle(FRAME);
        screen.findViewById(R.id.closedBtn).performClick();
        confirm(app.getString(R.string.confirm_to_remote_closed_vehicle));
        assertEquals(0, scooter.workMode);
    }

    @Test
    public void presetsOfTheBuiltInProtocolShowOnlyTheFirstRow() throws Exception {
        // With the built-in protocol only the first preset row shows, and every row in the list
        // below stays gone.
        PresetsFunctionActivity screen = fromHub(R.id.presetsFunctionLy, PresetsFunctionActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.Preset_A).getVisibility());
        for (int id : new int[]{R.id.layout_B, R.id.PresetStartLy1, R.id.layout_G, R.id.PresetStartLy2, R.id.PresetBtn1}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void presetsOfTheMaxModelShowItsStateAndReachIt() throws Exception {
        Linked linked = Linked.startHome(app);
        controllers.add(linked.home);
        // A second scooter of the Max model comes up beside the one Linked started, so the scan
        // lists two rows in an order the test does not rely on.
        scooter = ScooterStandIn.bringUpMax();
        scooter.battery = 64;
        ListView devices = linked.startRiding();
        assertEquals(2, devices.getCount());
        // The row whose name matches MAX_NAME is the Max, at index 0 or 1.
        int max = ScooterStandIn.MAX_NAME.equals(text(devices.getAdapter().getView(0, null, devices),
                R.id.deviceNameTv)) ? 0 : 1;
        // Connecting to it shows its battery of 64 on the dashboard.
        assertEquals("64", text(linked.connect(max).getView(), R.id.remainingPowerTv));
        linked.home.get().findViewById(R.id.settingImg).performClick();
        // The hub is opened here, not through hub(), so the connection to the Max is the one the
        // screens use.
        open(SettingActivity.class);

        PresetsFunctionActivity screen = fromHub(R.id.presetsFunctionLy, PresetsFunctionActivity.class);
        // The Max's preset frame names the rows and gives their values; PresetBtn4 is labelled
        // Sport.
        assertEquals("Ride presets", text(screen, R.id.Preset_A));
        assertEquals("Mode", text(screen, R.id.Preset_B));
        assertEquals("Normal", text(screen, R.id.PresetValue_B));
        assertEquals("12 km/h", text(screen, R.id.PresetValue_C));
        assertEquals("Headlight", text(screen, R.id.Preset_F));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.PresetStartLy1).getVisibility());
        assertEquals("Sport", text(screen, R.id.PresetBtn4));

        SwitchButton headlight = screen.findViewById(R.id.PresetSb_F);
        assertFalse(headlight.isChecked());
        // Tapping the headlight switch sends its state, and the next frame keeps it on.
        click(headlight);
        assertTrue(scooter.presetF);
        assertTrue(headlight.isChecked());
        // a state the scooter reports is shown, not written back
        scooter.presetG = true;
        idle(FRAME);
        assertTrue(((SwitchButton) screen.findViewById(R.id.PresetSb_G)).isChecked());
        // No command with second byte 0x26 was sent, so showing G did not write it back.
        assertEquals(0, scooter.received.stream().filter(c -> c[1] == 0x26).count());

        // The fourth button asks for confirmation. Once the scooter runs mode 4, its frame shows
        // Sport at 15 km/h.
        screen.findViewById(R.id.PresetBtn4).performClick();
        confirm("确认执行此功能吗");
        idle(FRAME);
        assertEquals(4, scooter.presetMode);
        assertEquals("Sport", text(screen, R.id.PresetValue_B));
        assertEquals("15 km/h", text(screen, R.id.PresetValue_C));
    }

    @Test
    public void anAlarmShowsOverASettingScreenUntilItClears() throws Exception {
        LightModeActivity screen = fromHub(R.id.lightModeLy, LightModeActivity.class);
        // Setting the high exception byte raises the alarm dialog over this screen within a frame.
        // Clearing it to 0 dismisses that same dialog.
        scooter.exceptionHigh = 0x02;
        idle(FRAME);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals(screen.getString(R.string.exception_driver_too_light) + "\n", text(alarm, R.id.alarmTv));

        scooter.exceptionHigh = 0;
        idle(FRAME);
        assertFalse(alarm.isShowing());
    }

    @Test
    public void iosStyleDialogShowsItsTextsAndReportsConfirm() throws Exception {
        SettingActivity hub = hub();
        // A one-element array, so the lambda can record the confirm.
        boolean[] confirmed = {false};
        IosStyleDialog dialog = new IosStyleDialog().setTitleMsg(R.string.ble_disconnect).setTipMsg("tip")
                .setConfirmText(R.string.confirm).setCancelText("No").setOnConfirmedListener(() -> confirmed[0] = true);
        dialog.show(hub.getSupportFragmentManager(), "ios");
        idle(0);
        View view = dialog.getView();
        assertEquals(app.getString(R.string.ble_disconnect), text(view, R.id.ios_dialog_msg_tv));
        assertEquals("tip", text(view, R.id.ios_dialog_msg_tip));
        assertEquals("No", text(view, R.id.ios_dialog_cancel_tv));

        view.findViewById(R.id.ios_dialog_confirm_tv).performClick();
        idle(0);
        assertTrue(confirmed[0]);
        // Confirming dismisses the dialog; getDialog may already be null by then, so either case
        // passes.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    // ---- the way there ----

    /** Home connects to the stand-in (as in HomeActivityTest), then the gear opens the hub. */
    private SettingActivity hub() throws InterruptedException {
        // Home's controller goes first in the list, which fromHub relies on to find the hub at
        // index 1.
        Linked linked = Linked.startHome(app);
        controllers.add(linked.home);
        scooter = linked.scooter;
        linked.rideToDashboard();
        // The link must be up before the settings screens are opened.
        assertTrue(scooter.isLinked());

        linked.home.get().findViewById(R.id.settingImg).performClick();
        return open(SettingActivity.class);
    }

    /**
     * Taps a hub row and opens the screen it started.
     */
    private <T extends Activity> T fromHub(int row, Class<T> screen) throws InterruptedException {
        // Reuses the hub at index 1 when the stack already goes past home; otherwise builds home
        // and hub. After back() to the hub the list holds two entries, so the hub is reused.
        SettingActivity hub = controllers.size() > 1 ? (SettingActivity) controllers.get(1).get() : hub();
        hub.findViewById(row).performClick();
        return open(screen);
    }

    /**
     * Sensor settings first, since the calibration screen is reached from there.
     */
    private CalibrationActivity calibration() throws InterruptedException {
        SensorSettingActivity sensor = fromHub(R.id.sensorSettingLy, SensorSettingActivity.class);
        sensor.findViewById(R.id.vehicleSensorCalibrationTv).performClick();
        return open(CalibrationActivity.class);
    }

    /** Starts the screen the last one asked for, the last one going to the background. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(Class<T> screen) {
        ActivityController<? extends Activity> from = controllers.get(controllers.size() - 1);
        // The activity the current top started last. Asserting its class catches a tap that
        // started the wrong screen.
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen below is paused and stopped before the new one is set up, as when it goes to
        // the background.
        from.pause().stop();
        // The new screen is built from the intent that was actually started, so its extras arrive.
        ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
        controllers.add(c);
        // One frame lets the new screen take its first reply frame before the caller reads it.
        idle(FRAME);
        return c.get();
    }

    /** Back from the top screen to the one below. */
    private void back() {
        ActivityController<? extends Activity> top = controllers.remove(controllers.size() - 1);
        top.pause().stop().destroy();
        // The screen below comes back through restart and resume, as the system would bring it to
        // the front.
        controllers.get(controllers.size() - 1).restart().resume();
        idle(0);
    }

    private void confirmCalibration(CalibrationActivity screen) {
        screen.findViewById(R.id.startBtn).performClick();
        confirm(app.getString(R.string.confirm_to_calibration_vehicle_sensor));
    }

    private Dialog loadDialog(SensorSettingActivity screen) {
        screen.findViewById(R.id.loadSensorCalibrationTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.load_sensor_calibration), text(dialog, R.id.contentTv));
        return dialog;
    }

    /** Confirms the dialog_normal dialog on top, which must ask this. */
    private void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, text(dialog, R.id.contentTv));
        dialog.findViewById(R.id.confirmTv).performClick();
        // 100 ms let the command the confirm sends reach the scooter.
        idle(100);
    }

    // ---- doing and seeing ----

    /** A tap; then the command reaches the scooter and a frame comes back. */
    private static void click(View view) {
        view.performClick();
        idle(FRAME);
    }

    /** The user moves the slider to this value; then as click. */
    private static void drag(RangeSeekBar bar, float value) {
        // Maps the value to an x along the bar: on a bar from 5 to 12, the value 8 lands at 3/7 of
        // the width.
        touch(bar, bar.getWidth() * (value - bar.getMin()) / (bar.getMax() - bar.getMin()));
        idle(FRAME);
    }

    private static void touch(View view, float x) {
        // Idles first so a screen that was just opened is laid out; a zero width would put every
        // tap at the left edge.
        idle(0);
        assertTrue("not laid out", view.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down and up at the same point, halfway down the view and 50 ms apart, make a tap at x.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // The obtained events are recycled back to MotionEvent's pool.
        down.recycle();
        up.recycle();
    }

    /** The value a slider shows. */
    private static String shown(Activity screen, int id) {
        // Reads the view's accessibility state description. A missing one becomes the string null,
        // which fails any comparison with a value.
        return String.valueOf(screen.findViewById(id).getStateDescription());
    }

    private static int swatch(Activity screen, int id) {
        // Reads the default colour of the background's GradientDrawable colour list; any other
        // kind of background throws ClassCastException.
        return ((GradientDrawable) screen.findViewById(id).getBackground()).getColor().getDefaultColor();
    }
}
