/*
 * Shows the splash layout and creates the database singleton with this context. After 1.5 seconds
 * it opens the login screen and finishes itself, so Back from login does not return here.
 */
package com.lanrono.prodealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.actionbarsherlock.app.SherlockActivity;
import com.lanrono.prodealer.R;
import com.lanrono.prodealer.module.db.DatabaseManager;

public class SplashActivity extends SherlockActivity {

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_splash);

        // The return value is unused; the call creates the instance with a context, which the
        // argument-less getInstance used by the inventory adapter depends on.
        DatabaseManager.getInstance(this);

        // The Handler is created on the main thread, so run() executes there.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Left with Back before the delay ended: no login screen.
                if (!isFinishing()) {
                    startNextActivity();
                    SplashActivity.this.finish();
                }
            }
        }, 1500);
    }

    private void startNextActivity() {
        final Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
    }
}
