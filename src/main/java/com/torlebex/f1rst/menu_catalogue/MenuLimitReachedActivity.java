/*
 * Screen shown for a place that has reached its item limit, always started for a result. onCreate
 * reads the Place from the extras, then puts the limit into the title and wires two buttons. The
 * add-new-item button finishes with RESULT_OK. The upgrade button opens a mail request built from
 * the place's name and leaves this screen open.
 */
package com.torlebex.f1rst.menu_catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.common.MailSender;
import com.torlebex.f1rst.types.Place;
import com.torlebex.f1rst.utils.ViewUtils;

public final class MenuLimitReachedActivity extends BaseActivity {

    private Place place;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The place must be loaded before updateTitle runs and before any upgrade click, since
        // both read it.
        updateFromExtras();
        setContentView(R.layout.menu_limit_reached_activity);

        updateTitle();
        setAddNewItemClickListener();
        setUpgradeClickListener();
    }

    private void setUpgradeClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRequestMailToSales();
            }
        };

        ViewUtils.setOnClickListener(listener, this, R.id.menu_limit_reached_upgrade);
    }

    private void sendRequestMailToSales() {
        // The subject ends with place.name; for example, a place named Corner Cafe gives a subject
        // ending in "for Corner Cafe".
        MailSender.builder()
                .recipient("sales@vendor.example")
                .subject("Request for enabling more items for " + place.name)
                .build()
                .send(this);
    }

    private void setAddNewItemClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithOK();
            }
        };

        ViewUtils.setOnClickListener(listener, this, R.id.menu_limit_reached_ok);
    }

    private void updateTitle() {
        // The limit is narrowed to int before it is formatted into the title string resource.
        final int limit = (int) place.listing.getListing().getItemsLimitForBusinessSubscription();
        ViewUtils.setText(String.format(getString(R.string.menu_limit_reached_title), limit), this, R.id.menu_limit_reached_title);
    }

    private void updateFromExtras() {
        place = getIntent().getParcelableExtra("place");
    }

    private void finishWithOK() {
        // Leaving by back instead keeps Android's default result, RESULT_CANCELED, so the caller
        // can tell the two exits apart.
        setResult(RESULT_OK);
        finish();
    }

    public static IntentBuilder intentForResult(Activity activity, int requestId) {
        return new IntentBuilder(activity, requestId);
    }

    public static final class IntentBuilder {

        private Place place;

        private final Activity activity;
        private final int requestId;

        public IntentBuilder(Activity activity, int requestId) {
            this.activity = activity;
            this.requestId = requestId;
        }

        public IntentBuilder place(Place place) {
            this.place = place;
            return this;
        }

        public void start() {
            Intent intent = new Intent(activity, MenuLimitReachedActivity.class);
            intent.putExtra("place", (Parcelable) place);
            // The caller's onActivityResult receives requestId with either RESULT_OK or
            // RESULT_CANCELED.
            activity.startActivityForResult(intent, requestId);
        }
    }

}
