/*
 * Tests the phone tab and DontTouchService: the tab's switch, ringtone picker and notification box
 * are checked through the preferences, intents, toasts and dialogs they produce. The service is
 * fed accelerometer readings through the shadow sensor manager. Because the service takes its
 * first reading as the resting one, each alarm check sends a baseline reading before the movement
 * it tests.
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.RingtoneManager;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Touch protection, the alarm tone and the notification switch. */
public class PhoneTest extends AppTest {

    private PhoneFragment phoneTab() {
        return openTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), 0, PhoneFragment.class);
    }

    private ServiceController<DontTouchService> protection() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Added before create, since onCreate registers with the default accelerometer and there
        // must be one to find.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return Robolectric.buildService(DontTouchService.class).create().startCommand(0, 1);
    }

    /**
     * Sends one reading to every listener registered on the shadow sensor manager.
     */
    private void move(float x, float y, float z) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, y, z}).build());
    }

    @Test
    public void protectionOnSoundsAlarmWhenMovedAndOffStopsIt() {
        PhoneFragment tab = phoneTab();
        assertTrue(stopped(DontTouchService.class)); // the tab matches the saved flag, off
        tab.ivPP.performClick();
        assertTrue(prefs("spPP").getBoolean("spPP", false));
        assertEquals(".InterstitialAdActivity", nextActivity());
        assertTrue(started(DontTouchService.class));

        ServiceController<DontTouchService> service = protection();
        // This is the baseline reading; x then moves by 3, past the 1.5 threshold, so the tone
        // starts.
        move(0, 0, 9.8f);
        assertFalse(service.get().ringtone.isPlaying());
        move(3, 0, 9.8f);
        assertTrue(service.get().ringtone.isPlaying());

        // Turning protection off clears "spPP", stops the service and shows a toast; destroying
        // the service must also end the tone.
        tab.ivPP.performClick();
        assertFalse(prefs("spPP").getBoolean("spPP", true));
        assertTrue(stopped(DontTouchService.class));
        assertEquals("Protection Service is stopped", ShadowToast.getTextOfLatestToast());
        service.destroy();
        assertFalse(service.get().ringtone.isPlaying());
    }

    @Test
    public void smallMovePlaysNothing() {
        ServiceController<DontTouchService> service = protection();
        move(0, 0, 9.8f);
        // The largest change is 1 on x and y and 0.8 on z, none above 1.5, so no axis triggers.
        move(1, 1, 9.0f);
        assertFalse(service.get().ringtone.isPlaying());
    }

    @Test
    public void reopenedTabStartsOrStopsServiceToMatchSavedFlag() {
        // commit before each new tab, which reads the flag at creation: true makes it start the
        // service, false stop it.
        prefs("spPP").edit().putBoolean("spPP", true).commit();
        phoneTab();
        assertTrue(started(DontTouchService.class));

        prefs("spPP").edit().putBoolean("spPP", false).commit();
        phoneTab();
        assertTrue(stopped(DontTouchService.class));
    }

    private AlertDialog pickTone(PhoneFragment tab, int result, Uri tone) {
        tab.tvRingtone.performClick();
        // The tap launches the ringtone picker for a result; receiveResult hands back the chosen
        // URI or a cancellation as if the user had picked.
        Intent picker = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        shadowOf(tab.getActivity()).receiveResult(picker, result,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        idle();
        // Returns the dialog shown after the result, or null if none was shown since the last
        // reset.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void yesSavesPickedToneAndServicesPlayIt() {
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        AlertDialog dialog = pickTone(phoneTab(), Activity.RESULT_OK, tone);
        assertEquals("Do you want to save this ringtone as alarm?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(tone.toString(), prefs("spUri").getString("spUri", "s"));
        assertEquals(".InterstitialAdActivity", nextActivity());

        // Both services are created after the save, and each builds its ringtone from the saved
        // URI.
        assertEquals(tone, protection().get().ringtone.getUri());
        assertEquals(tone, Robolectric.buildService(MyAppService.class).create().get().ringtone.getUri());
    }

    @Test
    public void noOrCancelledPickerSavesNothing() {
        PhoneFragment tab = phoneTab();
        pickTone(tab, Activity.RESULT_OK, Uri.parse("content://media/internal/audio/media/7"))
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // contains tells a missing key apart from any stored value.
        assertFalse(prefs("spUri").contains("spUri"));
        assertEquals("", nextActivity());

        // Reset so a null result proves the cancelled pick showed no dialog, rather than returning
        // the first one.
        ShadowAlertDialog.reset();
        assertNull(pickTone(tab, Activity.RESULT_CANCELED, null));
        assertFalse(prefs("spUri").contains("spUri"));
    }

    @Test
    public void notificationSwitchIsSavedAndRestored() {
        phoneTab().cbNL.setChecked(true);
        assertTrue(prefs("spNL").getBoolean("spNL", false));
        assertTrue(phoneTab().cbNL.isChecked());
    }
}
