/*
 * Holds one text field where the user types or dictates Kannada text, then copies it to the
 * clipboard, shares it, deletes its last character or clears it after a confirmation. onPause
 * saves the field's text in the "saveVoiceText" preferences, and onCreate restores it. A mic tap
 * runs startSpeechRecognition. That starts an in-process recognizer, whose listener replaces the
 * field with the saved prefix plus the result, and the recognizer activity, whose reply
 * onActivityResult appends. A banner from one of two ad networks goes into the ad container unless
 * the REMOVE_ADS preference is set, and onDestroy releases the ads and the recognizer.
 */
package com.dralano.english.kannada.translator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import data.prefs.storage.core.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class KannadaTypingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Date picked for dialog id 0, seeded from today in onCreate and updated by DateSetListener;
     * month is 0-based.
     */
    private int year;
    private int month;
    private int day;
    AdView facebookBanner;
    InterstitialAd interstitialAd;
    com.google.android.gms.ads.AdView admobBanner;
    private String sharedText;
    RecognitionListener recognitionListener;
    Intent speechIntent;
    SharedPreferences prefs;
    String recognizedText;
    ImageView backButton;
    ArrayList<String> speechResults;
    /**
     * Field text plus one space, captured by onBeginningOfSpeech and placed before each in-process
     * result.
     */
    private String speechPrefix = "";
    public Button micButton;
    /**
     * Request code passed to startActivityForResult; onActivityResult reads results only when the
     * returned code matches it.
     */
    int speechRequestCode = 1;
    SpeechRecognizer speechRecognizer;
    private EditText inputText;
    private ImageView copyButton;
    ImageView shareButton, clearButton, deleteButton;
    private DateSetListener dateSetListener = new DateSetListener();


    private void initAds() {
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        // This container is passed on to the loaders, whose child-count checks keep it to one
        // banner.
        LinearLayout adContainer = findViewById(R.id.linearAds);

        final String REMOVE_ADS = "REMOVE_ADS";
        // The ad-removal flag is read first, so a true value skips both networks even when
        // canShowAds allows ads.
        if (!PrefsHelper.getInstance().getBoolean(REMOVE_ADS, false)) {

            if (DralaNoHelper.canShowAds()) {
                // "0" selects the Facebook network, "1" selects AdMob
                if (DralaNoHelper.adNetwork.equals("0")) {
                    loadFacebookBanner(adContainer);
                } else if (DralaNoHelper.adNetwork.equals("1")) {
                    loadAdMobBanner(adContainer);
                }
            }

        }

    }

    /**
     * Starts the in-process recognizer and also launches the recognizer activity. Both use the
     * same intent, with Kannada (India) as the language. onActivityResult stops and cancels the
     * in-process one when the activity returns. The previous tap's recognizer is destroyed first.
     */
    private void startSpeechRecognition() {
        if (this.speechRecognizer != null) {
            this.speechRecognizer.destroy();
        }
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getApplicationContext());
        speechRecognizer.setRecognitionListener(this.recognitionListener);
        this.speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        this.speechIntent.putExtra("android.speech.extra.LANGUAGE", "kn-IN");
        // Tags the request with this class's package name.
        this.speechIntent.putExtra("calling_package", getClass().getPackage().getName());
        this.speechIntent.putExtra("android.speech.extra.PROMPT", "Speak Now...");
        this.speechRecognizer.startListening(this.speechIntent);
        try {
            // startActivityForResult throws ActivityNotFoundException when no activity handles the
            // intent; the catch logs it and shows a toast instead of crashing.
            startActivityForResult(this.speechIntent, this.speechRequestCode);
        } catch (Exception e) {
            Log.e("Speech recognizer", e.toString());
            Toast.makeText(getApplicationContext(), "Your device is not registered with TextToSpeech engine, please register through your device settings.", Toast.LENGTH_LONG).show();
        }
    }

    private void shareText() {
        // The text is read again for the extra below, so the shared text is what the field holds
        // at the moment of the tap.
        this.sharedText = this.inputText.getText().toString();
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.inputText.getText().toString());
        // createChooser shows the app picker on each share, even if the user has set a default for
        // plain text.
        startActivity(Intent.createChooser(intent, "Share"));
    }

    void loadAdMobBanner(LinearLayout adContainer) {
        final String NON_PERSONALIZE_ADS = "SHOW_NON_PERSONALIZE_ADS";
        boolean showNonPersonalizeAds = PrefsHelper.getInstance().getBoolean(NON_PERSONALIZE_ADS, false);
        // The banner goes into the container found here by id, not into the adContainer argument.
        final LinearLayout adContainerLayout = findViewById(R.id.linearAds);
        try {
            if (DralaNoHelper.canShowAds()) {
                int bannerChildCount = adContainerLayout.getChildCount();

                // An empty container is required, so repeated calls add at most one banner; a
                // container that already has a child gets no new ad.
                if (bannerChildCount <= 0) {

                    admobBanner = new com.google.android.gms.ads.AdView(this);
                    admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                    admobBanner.setAdUnitId(DralaNoHelper.admobBannerId);

                    AdRequest adRequest = null;
                    if (showNonPersonalizeAds) {
                        // With the non-personalised preference set, the request carries the extras
                        // bundle through AdMobAdapter; otherwise it is a plain request.
                        Bundle nonPersonalizedAds = createNonPersonalizedAdBundle();
                        AdRequest.Builder builder = new AdRequest.Builder();
                        builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedAds);
                        adRequest = builder.build();
                        adContainerLayout.addView(admobBanner);
                        admobBanner.loadAd(adRequest);
                    } else {
                        adRequest = new AdRequest.Builder().build();
                        adContainerLayout.addView(admobBanner);
                        admobBanner.loadAd(adRequest);
                    }
                }
            }
        } catch (Exception e) {

            // Any ad-loading failure is only printed, so the screen keeps working without a
            // banner.
            e.printStackTrace();
        }
    }

    void loadFacebookBanner(LinearLayout adContainer) {
        if (DralaNoHelper.canShowAds()) {
            int bannerChildCount = adContainer.getChildCount();
            // Same one-banner guard as the AdMob loader; BANNER_HEIGHT_50 is the fixed 50dp banner
            // format.
            if (bannerChildCount <= 0) {
                facebookBanner = new AdView(this, DralaNoHelper.facebookBannerId, AdSize.BANNER_HEIGHT_50);
                adContainer.addView(facebookBanner);
                facebookBanner.loadAd();
            }
        }
    }

    /**
     * Removes one UTF-16 char from the end; for "abc", lengthText is 2, so the field becomes "ab"
     * with the cursor at 2, the end. On an empty field nothing changes, so the -1 length is never
     * used. A Kannada syllable written as a consonant plus a vowel sign loses only the sign.
     */
    public void deleteLastChar() {
        String textToCheck = inputText.getText().toString();
        int lengthText = textToCheck.length() - 1;
        if (textToCheck.length() > 0) {
            String updatedText = textToCheck.substring(0, lengthText);
            this.inputText.setText(updatedText);
            this.inputText.setSelection(lengthText);
        }
    }

    public void showClearConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to clear text?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // Setting the text to "" leaves nothing saved, so after the next onPause the empty
                // field is restored.
                inputText.setText("");
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public Bundle createNonPersonalizedAdBundle() {
        Bundle extras = new Bundle();
        // AdMob reads "npa" set to "1" as a request for non-personalised ads.
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Toggles the soft keyboard: SHOW_FORCED shows it when it is hidden, and the toggle hides it
     * when it is shown.
     */
    @SuppressLint("WrongConstant")
    public void keyboardClicked(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stops the in-process recognizer that ran alongside the recognizer activity; any
        // exception here is ignored so the returned text is still handled.
        try {
            this.speechRecognizer.stopListening();
            this.speechRecognizer.cancel();
        } catch (Exception e) {

        }
        // The first result follows any existing text after one space, so "abc" plus "xyz" gives
        // "abc xyz".
        if (requestCode == this.speechRequestCode && resultCode == RESULT_OK) {
            this.speechResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
            // Only the first entry, the recognizer's top candidate, is used.
            String recognizedText = this.speechResults.get(0);
            if (this.inputText.getText().toString().length() > 0) {
                this.inputText.setText(this.inputText.getText().toString() + " " + recognizedText);
            } else {
                this.inputText.setText(recognizedText);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Only the back and share buttons use this activity as their listener; any other view id falls
     * through and does nothing.
     */
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId != R.id.img_back) {
            if (viewId == R.id.share) {
                shareText();
            }
        } else {
            onBackPressed();
        }
    }

    @SuppressLint({"WrongViewCast", "WrongConstant"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typing);
        // initAds reads its preferences through PrefsHelper, so init runs before it.
        PrefsHelper.init(this);

        if (DralaNoHelper.canShowAds()) {
            try {
                // A failure while setting up ads is printed and skipped, so the views below are
                // still bound.
                initAds();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.inputText = findViewById(R.id.txtText);
        this.micButton = findViewById(R.id.micro);
        this.copyButton = findViewById(R.id.copy);
        this.shareButton = findViewById(R.id.share);
        this.deleteButton = findViewById(R.id.delete);
        this.clearButton = findViewById(R.id.clear);
        this.shareButton.setOnClickListener(this);
        this.backButton = findViewById(R.id.img_back);

        this.backButton.setOnClickListener(this);

        this.copyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String message;
                Context toastContext;
                // An empty field gives a prompt toast and leaves the clipboard as it was.
                if (!KannadaTypingActivity.this.inputText.getText().toString().equals("")) {
                    KannadaTypingActivity.this.sharedText = KannadaTypingActivity.this.inputText.getText().toString();
                    ((ClipboardManager) KannadaTypingActivity.this.getSystemService("clipboard")).setText(KannadaTypingActivity.this.sharedText);
                    toastContext = KannadaTypingActivity.this.getApplicationContext();
                    message = "Text Copied successfully";
                } else {
                    toastContext = KannadaTypingActivity.this;
                    message = "Please add some text..";
                }
                Toast.makeText(toastContext, message, Toast.LENGTH_SHORT).show();
            }
        });
        // The clear button asks for confirmation and then empties the field. The delete button
        // removes one character.
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KannadaTypingActivity.this.showClearConfirmation();
            }
        });
        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                KannadaTypingActivity.this.deleteLastChar();
            }
        });
        // Text saved under "savedDesc" is restored into the field, or the
        // field is left empty if nothing was saved.
        this.prefs = getSharedPreferences("saveVoiceText", MODE_PRIVATE);
        this.inputText.setText(this.prefs.getString("savedDesc", ""));
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so March
        // is 2, which is the form DatePickerDialog expects.
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH);
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        // The listener handed to the recognizer is built further down in onCreate, but it exists
        // before any tap can run startSpeechRecognition.
        this.micButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KannadaTypingActivity.this.startSpeechRecognition();
            }
        });
        this.recognitionListener = new RecognitionListener() {
            public void onBeginningOfSpeech() {
                // The text already typed and one space go before the result, or nothing when the
                // field is empty.
                if (!KannadaTypingActivity.this.inputText.getText().toString().isEmpty()) {
                    KannadaTypingActivity.this.speechPrefix = KannadaTypingActivity.this.inputText.getText().toString() + " ";
                } else {
                    KannadaTypingActivity.this.speechPrefix = "";
                }
            }

            public void onBufferReceived(byte[] buffer) {
            }

            public void onEndOfSpeech() {
            }

            public void onError(int error) {
            }

            public void onEvent(int eventType, Bundle params) {
            }

            public void onPartialResults(Bundle partialResults) {
            }

            public void onReadyForSpeech(Bundle params) {
            }

            public void onResults(Bundle results) {
                // Takes the first match and replaces the whole field with prefix plus match. For
                // "abc" when speech began and a result of "xyz", the field becomes "abc xyz" with
                // the cursor moved to its end, 7.
                ArrayList<String> matches = results.getStringArrayList("results_recognition");
                KannadaTypingActivity.this.recognizedText = matches.get(0);
                KannadaTypingActivity.this.inputText.setText(KannadaTypingActivity.this.speechPrefix + KannadaTypingActivity.this.recognizedText);
                KannadaTypingActivity.this.inputText.setSelection(KannadaTypingActivity.this.inputText.getText().length());
            }

            public void onRmsChanged(float rmsdB) {
            }
        };
        this.inputText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Only id 0 yields a dialog, a DatePickerDialog seeded with the stored year, month and day;
     * other ids return null.
     */
    protected Dialog onCreateDialog(int id) {
        if (id != 0) {
            return null;
        }
        return new DatePickerDialog(this, this.dateSetListener, this.year, this.month, this.day);
    }

    private class DateSetListener implements DatePickerDialog.OnDateSetListener {
        private DateSetListener() {
        }

        /**
         * Stores the chosen date in the activity's fields; monthOfYear keeps the same 0-based form
         * as Calendar.MONTH.
         */
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            KannadaTypingActivity.this.year = year;
            KannadaTypingActivity.this.month = monthOfYear;
            KannadaTypingActivity.this.day = dayOfMonth;
        }
    }


    @Override
    protected void onDestroy() {
        // Destroy the interstitial ad, the banners and the recognizer if present
        if (this.interstitialAd != null) {
            this.interstitialAd.destroy();
        }
        if (this.facebookBanner != null) {
            this.facebookBanner.destroy();
        }
        if (this.admobBanner != null) {
            this.admobBanner.destroy();
        }
        if (this.speechRecognizer != null) {
            this.speechRecognizer.destroy();
        }
        // The ad views and the recognizer are released before super.onDestroy.
        super.onDestroy();
    }


    protected void onPause() {
        super.onPause();
        // apply writes the preference asynchronously without blocking the UI thread; saving on
        // every pause means the latest text is what onCreate restores next time.
        this.prefs.edit().putString("savedDesc", this.inputText.getText().toString()).apply();
    }
}
