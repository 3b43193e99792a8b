/*
 * Drives the pattern screens, the lock service and the pattern settings list as a user would,
 * drawing on MaterialLockView with draw and clicking list rows with tap. It then checks
 * preferences, toasts, recorded intents and the views attached through the window manager. A
 * confirmed pattern is saved as its cell numbers joined, so cells 1, 2, 3, 6 become "1236" under
 * "spPass" in "sp". The lock switch state is read back through PatternSharedPreferencesUtil as
 * "PATTERNISLOCK".
 */
package com.dalsatro.touch.my.phone.gallery.secret.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.provider.Settings;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.rotary.dubu.lockscreenusingservice.PatternSharedPreferencesUtil;
import com.rotary.dubu.lockscreenusingservice.service.MaterialLockView;
import com.rotary.dubu.lockscreenusingservice.service.PatternLockscreenViewService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Setting or changing the pattern, the screen lock on and off, the lock preview, the pattern
 * settings screen and the screen tab's switches.
 */
public class PatternTest extends AppTest {

    private void storePattern(String pattern) {
        // Presets the pattern "1236" with "isSet" true using commit, so screens created afterwards
        // find a pattern already set without drawing one.
        prefs("sp").edit().putString("spPass", pattern).putBoolean("isSet", true).commit();
    }

    private ScreenFragment screenTab() {
        // Tab 2 of a newly built main screen holds ScreenFragment.
        return openTab(Robolectric.buildActivity(MainScreenActivity.class).setup().get(), 2, ScreenFragment.class);
    }

    private PatternSettingActivity patternSettings() {
        return Robolectric.buildActivity(PatternSettingActivity.class).setup().get();
    }

    /** Taps the preference in the settings list as a user does. */
    private static void tap(PatternSettingActivity activity, String key) {
        // Finds the row holding the preference object and clicks it through the list, so the
        // preference's own click handling runs; an unknown key, where findPreference gives null,
        // also ends in the AssertionError.
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        Preference preference = activity.findPreference(key);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        throw new AssertionError(key + " is not listed");
    }

    private List<MaterialLockView> lockWindows() {
        // Lists the MaterialLockView instances attached through the window manager, which is where
        // the lock service's screen appears.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<MaterialLockView> lockViews = new ArrayList<>();
        for (View view : windows.getViews()) {
            if (view instanceof MaterialLockView) {
                lockViews.add((MaterialLockView) view);
            }
        }
        return lockViews;
    }

    @Test
    public void newPatternIsDrawnRedrawnAndConfirmed() {
        PatternChangeActivity activity = Robolectric.buildActivity(PatternChangeActivity.class).setup().get();
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // The button row ll stays hidden until something has been drawn.
        assertEquals(View.GONE, activity.ll.getVisibility());
        draw(pattern, 1, 2, 3, 6);
        assertEquals(View.VISIBLE, activity.ll.getVisibility());

        // After NEXT the same pattern must be drawn again: another path, 1-5-9, shows Wrong, and
        // the first path again shows Correct.
        activity.btnRight.performClick();
        assertEquals("CONFIRM", activity.btnRight.getText().toString());
        assertEquals("Redraw Your Pattern", activity.tvMsg.getText().toString());
        draw(pattern, 1, 5, 9);
        assertEquals(MaterialLockView.DisplayMode.Wrong, pattern.getDisplayMode());
        draw(pattern, 1, 2, 3, 6);
        assertEquals(MaterialLockView.DisplayMode.Correct, pattern.getDisplayMode());

        // CONFIRM stores the first pattern's digits, opens InterstitialAdActivity and closes the
        // screen.
        activity.btnRight.performClick();
        assertEquals("1236", prefs("sp").getString("spPass", ""));
        assertEquals(".InterstitialAdActivity", nextActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedPatternMustBeDrawnFirstAndNothingDrawnIsRefused() {
        storePattern("1236");
        PatternChangeActivity activity = Robolectric.buildActivity(PatternChangeActivity.class).setup().get();
        MaterialLockView pattern = activity.findViewById(R.id.pattern);
        // With a pattern stored, the first drawing is checked against it: a wrong one only shows a
        // toast and leaves "spPass" as it was.
        draw(pattern, 1, 4, 7);
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals("1236", prefs("sp").getString("spPass", ""));

        draw(pattern, 1, 2, 3, 6);
        assertEquals(View.VISIBLE, activity.ll.getVisibility());
        // Reset so the next toast can only come from this NEXT press; drawing just the old pattern
        // leaves no new one, so NEXT refuses, keeps its label and starts nothing.
        ShadowToast.reset();
        activity.btnRight.performClick();
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertEquals("NEXT", activity.btnRight.getText().toString());
        assertEquals("", nextActivity());
    }

    @Test
    public void lockOnShowsLockWindowWhenScreenTurnsOffAndOnlySavedPatternRemovesIt() {
        storePattern("1236");
        ScreenFragment tab = screenTab();
        tab.cbE.setChecked(true);
        assertTrue(PatternSharedPreferencesUtil.getBoolean("PATTERNISLOCK", false));
        assertTrue(started(PatternLockscreenViewService.class));

        // Screen-off makes the app request the lock service again; the test then creates the
        // service itself to get its window.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertTrue(started(PatternLockscreenViewService.class));
        ServiceController<PatternLockscreenViewService> lock =
                Robolectric.buildService(PatternLockscreenViewService.class).create().startCommand(0, 1);
        MaterialLockView lockView = lockWindows().get(0);

        draw(lockView, 1, 4, 7);
        assertEquals(MaterialLockView.DisplayMode.Wrong, lockView.getDisplayMode());
        // A wrong drawing keeps the service running; the saved pattern makes it stop itself, and
        // destroy must remove its window.
        assertFalse(shadowOf(lock.get()).isStoppedBySelf());
        draw(lockView, 1, 2, 3, 6);
        assertTrue(shadowOf(lock.get()).isStoppedBySelf());
        lock.destroy();
        assertTrue(lockWindows().isEmpty());

        // Switching off clears the flag and stops the service, and a later screen-off starts
        // nothing.
        tab.cbE.setChecked(false);
        assertFalse(PatternSharedPreferencesUtil.getBoolean("PATTERNISLOCK", true));
        assertTrue(stopped(PatternLockscreenViewService.class));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertFalse(started(PatternLockscreenViewService.class));
    }

    @Test
    public void lockIsRefusedWithoutPattern() {
        ScreenFragment tab = screenTab();
        // Without a stored pattern the switch is turned back off with a toast, and the pattern
        // text tvP and the settings screen's enableLock refuse the same way.
        tab.cbE.setChecked(true);
        assertEquals("First --> Set Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(tab.cbE.isChecked());
        ShadowToast.reset();
        tab.tvP.performClick();
        assertEquals("First --> Set Pattern", ShadowToast.getTextOfLatestToast());

        PatternSettingActivity settings = patternSettings();
        tap(settings, "enableLock");
        assertFalse(((CheckBoxPreference) settings.findPreference("enableLock")).isChecked());
        assertEquals("First --> Set Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(started(PatternLockscreenViewService.class));
    }

    @Test
    public void settingsScreenEnablesLockAndOpensPatternScreen() {
        storePattern("1236");
        PatternSettingActivity settings = patternSettings();
        // With a pattern stored, enableLock sets "PATTERNISLOCK" and starts the lock service, and
        // setPattern opens PatternChangeActivity.
        tap(settings, "enableLock");
        assertTrue(PatternSharedPreferencesUtil.getBoolean("PATTERNISLOCK", false));
        assertTrue(started(PatternLockscreenViewService.class));

        tap(settings, "setPattern");
        assertEquals(".PatternChangeActivity", nextActivity());
    }

    @Test
    public void previewShowsLockScreenOnlyWithPattern() {
        // Each patternSettings call builds a new settings screen, so the second one is created
        // after the pattern is stored.
        tap(patternSettings(), "preview");
        assertEquals("First --> Set Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(started(PatternLockscreenViewService.class));

        storePattern("1236");
        tap(patternSettings(), "preview");
        assertTrue(started(PatternLockscreenViewService.class));
    }

    @Test
    public void settingsScreenHasNoPatternAfterOldOneIsCleared() {
        storePattern("1236");
        ActivityController<PatternSettingActivity> settings = Robolectric.buildActivity(PatternSettingActivity.class).setup();
        // Paused while the stored pattern is drawn on a new change screen, which clears it; after
        // resume the settings screen must treat the pattern as absent.
        settings.pause();
        draw(Robolectric.buildActivity(PatternChangeActivity.class).setup().get().findViewById(R.id.pattern), 1, 2, 3, 6);
        settings.resume();
        tap(settings.get(), "preview");
        assertEquals("First --> Set Pattern", ShadowToast.getTextOfLatestToast());
        assertFalse(started(PatternLockscreenViewService.class));
        tap(settings.get(), "enableLock");
        assertFalse(((CheckBoxPreference) settings.get().findPreference("enableLock")).isChecked());
    }

    @Test
    public void settingsScreenAsksPermissionsHomeClosesAndBackAsksToSave() {
        PatternSettingActivity settings = patternSettings();
        List<String> asked = new ArrayList<>();
        // Drains every activity the settings screen started on creation, so the overlay-permission
        // request is found wherever it sits among them.
        for (Intent intent; (intent = shadowOf(settings).getNextStartedActivity()) != null; ) {
            asked.add(intent.getAction());
        }
        assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
        // Storage and camera are expected together, in this order, in the last permission request.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions));
        tap(settings, "home");
        assertTrue(settings.isFinishing());

        PatternSettingActivity other = patternSettings();
        // Back shows a save dialog instead of closing; its positive button finishes the screen and
        // opens InterstitialAdActivity.
        other.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Do you want to save these settings", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(other.isFinishing());
        assertEquals(".InterstitialAdActivity", nextActivity());
    }

    @Test
    public void screenTabSwitchesAreSavedAndRestored() {
        ScreenFragment tab = screenTab();
        // Each switch writes a preferences file named like its key, and a newly built tab reads
        // both back.
        tab.cbEA.setChecked(true);
        tab.cbEL.setChecked(true);
        assertTrue(prefs("spEAChecked").getBoolean("spEAChecked", false));
        assertTrue(prefs("spELChecked").getBoolean("spELChecked", false));

        ScreenFragment again = screenTab();
        assertTrue(again.cbEA.isChecked());
        assertTrue(again.cbEL.isChecked());
    }
}
