/*
 * Shows the check-in screen: after BaseActivity's own setup it only sets the activity_checkin
 * layout, with no further logic.
 */
package com.torlebex.f1rst.checkin;

import android.os.Bundle;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;

public class CheckinActivity extends BaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

    }
}
