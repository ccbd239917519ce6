/*
 * Robolectric tests that drive KannadaTypingActivity through its real layout. Each test builds a
 * fresh activity with start(), presses views with click(), and reads the text field back. The
 * tests cover saved text, speech input, clipboard, share, delete, clear, back, the keyboard
 * toggle, banner choice and the date dialog. DralaNoHelper.adNetwork is static and shared by every
 * test, so resetAdNetwork puts it back to AdMob after each one.
 */
package com.dralano.english.kannada.translator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KannadaTypingActivityTest {

    /**
     * Robolectric resets the application between tests, so preferences written through it here do
     * not carry into the next test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<KannadaTypingActivity> controller;
    private KannadaTypingActivity activity;
    private EditText text;

    private void start() {
        // setup() takes the activity through create, start and resume. Calling start() again
        // builds a new activity, and the fields then point at that one.
        controller = Robolectric.buildActivity(KannadaTypingActivity.class).setup();
        activity = controller.get();
        text = activity.findViewById(R.id.txtText);
    }

    private String shown() {
        return text.getText().toString();
    }

    /**
     * Idling the main looper runs whatever the click posted, so the assertions that follow see its
     * effect.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    private LinearLayout ads() {
        return activity.findViewById(R.id.linearAds);
    }

    /**
     * commit writes synchronously, so the value is stored before the next start() builds an
     * activity that reads it.
     */
    private void setAppPref(String key) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, true).commit();
    }

    @After
    public void resetAdNetwork() {
        DralaNoHelper.adNetwork = "1";
    }

    @Test
    public void opensWithEveryControlAndTheSavedText() {
        start();
        for (int id : new int[] {R.id.micro, R.id.copy, R.id.share, R.id.clear, R.id.delete, R.id.img_back}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("", shown());

        // Mode 0 is MODE_PRIVATE. The activity built next should restore the value stored under
        // "savedDesc".
        app.getSharedPreferences("saveVoiceText", 0).edit().putString("savedDesc", "ಕನ್ನಡ").commit();
        start();
        assertEquals("ಕನ್ನಡ", shown());
    }

    @Test
    public void typedTextIsBackAfterPause() {
        start();
        text.setText("abc");
        // A full teardown means the text only survives if the activity stores it on the way down
        // and the new one reloads it.
        controller.pause().stop().destroy();
        start();
        assertEquals("abc", shown());
    }

    @Test
    public void micStartsRecognizerActivityInKannadaWhoseResultFollowsTypedText() {
        start();
        click(R.id.micro);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.speech.action.RECOGNIZE_SPEECH", started.intent.getAction());
        assertEquals("kn-IN", started.intent.getStringExtra("android.speech.extra.LANGUAGE"));
        // The activity must ask for speech with request code 1, since results are matched against
        // the intent it started.
        assertEquals(1, started.requestCode);

        Intent data = new Intent().putStringArrayListExtra("android.speech.extra.RESULTS", new ArrayList<>(List.of("xyz")));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals("xyz", shown());
        text.setText("abc");
        // A second result goes after the existing text with one space between them: "abc" + " " +
        // "xyz" gives "abc xyz".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        assertEquals("abc xyz", shown());
        // A cancelled result leaves the text untouched even though it carries data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, data);
        assertEquals("abc xyz", shown());
    }

    @Test
    public void inProcessRecognizerInKannadaWhoseResultFollowsTypedText() {
        start();
        click(R.id.micro);
        // The same micro click is expected to leave a SpeechRecognizer behind as well as the
        // started activity.
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertEquals("kn-IN", shadowOf(recognizer).getLastRecognizerIntent().getStringExtra("android.speech.extra.LANGUAGE"));
        Bundle results = new Bundle();
        results.putStringArrayList("results_recognition", new ArrayList<>(List.of("xyz")));

        text.setText("abc");
        // The listener is called as the platform would at the start of speech, before any results
        // arrive.
        activity.recognitionListener.onBeginningOfSpeech();
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("abc xyz", shown());
        // The cursor is placed at the end: "abc xyz" has 7 characters.
        assertEquals(7, text.getSelectionEnd());

        // With empty text, the result is set without a leading space.
        text.setText("");
        activity.recognitionListener.onBeginningOfSpeech();
        shadowOf(recognizer).triggerOnResults(results);
        assertEquals("xyz", shown());
    }

    @Test
    public void noRecognizerActivityShowsLongToast() {
        // checkActivities(true) makes Robolectric refuse intents that no installed activity
        // resolves, so the speech request fails and the activity must fall back to the long toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        start();
        click(R.id.micro);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your device is not registered"));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void copyPutsTextOnClipboardOrAsksForText() {
        start();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        click(R.id.copy);
        // With empty text, the activity toasts instead of copying, so the clipboard stays empty.
        assertEquals("Please add some text..", ShadowToast.getTextOfLatestToast());
        assertFalse(clipboard.hasPrimaryClip());

        text.setText("ಕನ್ನಡ");
        click(R.id.copy);
        assertEquals("Text Copied successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("ಕನ್ನಡ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void shareOffersTheTextInAChooser() {
        start();
        text.setText("abc");
        click(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("abc", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesOneCharacter() {
        start();
        text.setText("abc");
        click(R.id.delete);
        assertEquals("ab", shown());
        // The cursor ends after the remaining "ab", at index 2.
        assertEquals(2, text.getSelectionEnd());

        text.setText("");
        // Deleting from empty text must leave it empty rather than fail.
        click(R.id.delete);
        assertEquals("", shown());
    }

    @Test
    public void clearEmptiesOnlyAfterYes() {
        start();
        text.setText("abc");
        click(R.id.clear);
        // The negative button dismisses the dialog and keeps the text.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("abc", shown());

        click(R.id.clear);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", shown());
    }

    @Test
    public void backClosesTheScreen() {
        start();
        click(R.id.img_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keyboardControlTogglesSoftInput() {
        start();
        ArrayList<View> found = new ArrayList<>();
        // The keyboard control is found by its visible text "Keyboard", since the test uses no id
        // for it.
        activity.getWindow().getDecorView().findViewsWithText(found, "Keyboard", View.FIND_VIEWS_WITH_TEXT);
        InputMethodManager keyboard = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        click(found.get(0));
        // The first click shows the soft keyboard and the second hides it again.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        click(found.get(0));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void admobBannerByDefaultAndNeverStacked() {
        start();
        AdView banner = (AdView) ads().getChildAt(0);
        assertEquals(DralaNoHelper.admobBannerId, banner.getAdUnitId());
        // Without the non-personalized preference, the request carries no AdMob extras bundle at
        // all.
        assertNull(banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        // Loading again must replace the banner, not add a second one, so the child count stays at
        // 1.
        activity.loadAdMobBanner(ads());
        assertEquals(1, ads().getChildCount());
    }

    @Test
    public void facebookBannerForNetworkZero() {
        DralaNoHelper.adNetwork = "0";
        start();
        com.facebook.ads.AdView banner = (com.facebook.ads.AdView) ads().getChildAt(0);
        assertEquals(DralaNoHelper.facebookBannerId, banner.getPlacementId());
        activity.loadFacebookBanner(ads());
        assertEquals(1, ads().getChildCount());
    }

    @Test
    public void nonPersonalizedRequestCarriesNpa() {
        // The flag is written before start(), because the request is built while the activity is
        // set up.
        setAppPref("SHOW_NON_PERSONALIZE_ADS");
        start();
        AdView banner = (AdView) ads().getChildAt(0);
        // The non-personalized flag reaches the request as "npa" = "1" in the AdMob extras.
        assertEquals("1", banner.getAdRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void noBannerWhenAdsRemovedOrNetworkUnknown() {
        // "2" matches neither "0" nor "1", so no banner is added.
        DralaNoHelper.adNetwork = "2";
        start();
        assertEquals(0, ads().getChildCount());

        DralaNoHelper.adNetwork = "1";
        // REMOVE_ADS suppresses the banner even when the AdMob network is chosen.
        setAppPref("REMOVE_ADS");
        start();
        assertEquals(0, ads().getChildCount());
    }

    private DatePicker openDatePicker() {
        // removeDialog drops the cached dialog, so showDialog calls onCreateDialog again and the
        // picker reflects the latest stored date.
        activity.removeDialog(0);
        activity.showDialog(0);
        return ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
    }

    @Test
    public void datePickerOpensOnTodayThenOnThePickedDate() {
        start();
        Calendar today = Calendar.getInstance();
        DatePicker picker = openDatePicker();
        assertArrayEquals(new int[] {today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)},
                new int[] {picker.getYear(), picker.getMonth(), picker.getDayOfMonth()});

        // DatePicker months are zero-based, so 2 is March.
        picker.updateDate(2020, 2, 15);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).onClick(null, DialogInterface.BUTTON_POSITIVE);
        picker = openDatePicker();
        assertArrayEquals(new int[] {2020, 2, 15}, new int[] {picker.getYear(), picker.getMonth(), picker.getDayOfMonth()});

        // Only dialog id 0 is handled, and any other id gives null.
        assertNull(activity.onCreateDialog(1));
    }
}
