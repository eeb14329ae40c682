/*
 * Chooses the next screen from one stored flag, then finishes, so Back from that screen leaves the
 * app instead of returning to this empty launcher.
 */
package com.miroria.customer;

import android.content.Intent;
import android.os.Bundle;

import com.miroria.customer.base.BaseActivity;
import com.miroria.customer.verify.ShareHelper;

/**
 * Launcher. Opens the introduction until it has been completed once (flag 0), the main frame
 * afterwards, and finishes.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-zero value counts as introduction done.
        if (ShareHelper.getInto(this) == 0) {
            startActivity(new Intent(this, IntroductionActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
