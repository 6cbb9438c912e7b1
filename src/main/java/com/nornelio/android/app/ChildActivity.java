/*
 * Base for screens opened from another screen: onCreate turns on the action bar's up arrow and
 * then lets the subclass build its views, and a tap on that arrow acts like the back button.
 */
package com.nornelio.android.app;

import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;

public abstract class ChildActivity extends BaseActivity {

    protected abstract void setUpDisplayView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The action bar is configured before setUpDisplayView, so the subclass sees it already
        // set up.
        setUpActionBar();
        setUpDisplayView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHomeClicked;
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
            isHomeClicked = true;
        } else {
            isHomeClicked = super.onOptionsItemSelected(item);
        }
        return isHomeClicked;
    }

    protected void setUpActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
