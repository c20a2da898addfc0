/*
 * Base screen that the app's activities extend. It stores itself as activity and context for
 * subclasses and their listeners, and creates its SmartAd lazily on the first getAd call. It
 * closes screens, optionally sliding them out to the right, and opens others sliding in from the
 * right. It also makes the action bar's up arrow close the screen with that slide.
 */
package com.dalreno.idphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.qixinginc.module.smartad.SmartAd;

public class BaseActivity extends AppCompatActivity {
    protected BaseActivity activity;
    protected Context context;
    private SmartAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before a subclass's own onCreate continues, so listeners built there can already use
        // activity and context.
        activity = this;
        context = this;
    }

    /**
     * Closes the screen when it was started without an intent.
     */
    protected boolean verifyIntent() {
        if (getIntent() == null) {
            finish(false);
            return false;
        }
        return true;
    }

    /**
     * With anim, the screen slides out to the right, the way it came in.
     */
    public void finish(boolean anim) {
        finish();
        if (anim) {
            // Runs after finish() so this exit animation replaces the default one; an enter
            // animation of 0 leaves the revealed screen unanimated.
            overridePendingTransition(0, R.anim.right_out);
        }
    }

    protected void initCustomActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow that initCustomActionBar enables is delivered as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish(true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public SmartAd getAd() {
        // Built on the first call and the same instance returned afterwards.
        if (ad == null) {
            ad = new SmartAd(this);
        }
        return ad;
    }

    public void startActivityByRightTransferAnim(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so the new screen slides in from the right, the reverse
        // of finish(true).
        overridePendingTransition(R.anim.right_in, 0);
    }
}
