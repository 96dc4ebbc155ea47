/*
 * A timed scan screen that tints a grid of buttons found by the ids "button0", "button1" and so
 * on, picking colors at random rather than from any measurement, and then reports that battery
 * errors were fixed. Pressing start resets the tints and the shared index, disables the button and
 * starts a countdown whose ticks color one button each. When the countdown finishes it shows the
 * interstitial ad if one is loaded, sets the static fixed flag and restores the start button. Back
 * and home presses also show a loaded interstitial and request the next one.
 */
package com.dalranor.batterytimelonger.batterytime;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class optimize extends AppCompatActivity {
    public Button bt_start;
    /**
     * Static, so it is shared by every instance in the process; once any scan finishes it stays 1,
     * and every later scan tints all buttons healthy.
     */
    public static int fixed = 0;
    InterstitialAd mInterstitialAd;
    CountDownTimer cdt;

    public int index = 0;
    /**
     * Both counters start at 5 and only ever increase, so each `<= 5` test passes at most once per
     * activity instance: across all scans, at most one button is tinted inactive and one low.
     */
    int inactiveCount = 5;
    int low = 5;

    /**
     * Needs mInterstitialAd to exist already, which is why onCreate creates it before calling
     * this. It is called again after each show so that a later show has a fresh ad to display.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();

        bt_start = findViewById(R.id.bt_start);
        bt_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "button_" view is set back to healthy at the start of each scan.
                Button b = findViewById(R.id.button_);
                b.setBackgroundTintList(
                        getResources().getColorStateList(R.color.healthy));
                // Resetting index makes each scan begin again at button0.
                index = 0;
                // Disabling the button until onFinish keeps a second timer from sharing index.
                bt_start.setEnabled(false);
                runDetect();
                bt_start.setText("CHECKING");
            }
        });
    }

    public void runDetect() {
        // 51000 ms at 500 ms steps gives about 102 ticks, so index walks from 0 to about 101.
        cdt = new CountDownTimer(51000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // A missing "button" + index id yields 0, findViewById returns null and the
                    // tint call throws; the empty catch absorbs it so index still advances.
                    int resId = getResources().getIdentifier("button" + index, "id", getPackageName());
                    Button btn = findViewById(resId);
                    Random r = new Random();
                    // Each draw is from 1 to 10, so each `<= 5` test passes half the time. For
                    // example, inacn 3 on the first tick, with inactiveCount at 5, gives inactive
                    // and raises the count to 6, which closes that branch.
                    int inacn = r.nextInt(10) + 1;
                    int lown = r.nextInt(10) + 1;
                    if (fixed == 0) {
                        if (inacn <= 5 && inactiveCount <= 5) {
                            btn.setBackgroundTintList(
                                    getResources().getColorStateList(R.color.inactive));
                            inactiveCount++;
                        } else if (lown <= 5 && low <= 5) {
                            btn.setBackgroundTintList(
                                    getResources().getColorStateList(R.color.low));
                            low++;
                        } else {
                            btn.setBackgroundTintList(
                                    getResources().getColorStateList(R.color.healthy));
                        }
                    } else {
                        btn.setBackgroundTintList(
                                getResources().getColorStateList(R.color.healthy));
                    }
                } catch (Exception ex) {
                }
                // The increment sits outside the try, so a failed lookup still moves the scan to
                // the next id.
                index++;
            }

            @Override
            public void onFinish() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                requestNewInterstitial();
                // Setting this here makes every later scan in the process produce only healthy
                // tints.
                fixed = 1;
                Toast toast = Toast.makeText(optimize.this, "Optimize! Battery Error have been fixed!", Toast.LENGTH_LONG);
                toast.show();
                // Re-enabling the button only after the countdown ends allows a new scan to start.
                bt_start.setEnabled(true);
                bt_start.setText("START");
            }
        };

        cdt.start();
    }

    @Override
    protected void onDestroy() {
        // cdt is null if start was never pressed. Cancelling stops ticks from touching the views
        // after the activity is gone.
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        requestNewInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case reports the item as handled, and all other items fall through to the
        // superclass result.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                requestNewInterstitial();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }


}
