/*
 * Login prompt whose background, title, description and icon are chosen by the caller.
 * IntentBuilder collects four resource ids, refuses to start unless all are non-zero, and stores
 * them as Intent extras; onCreate inflates the layout, then updateLayoutFromExtras reads those
 * extras back and applies them to the views. The login, new-account and Facebook paths match the
 * other login prompts, with the Facebook result passing through onActivityResult to loginSuccess.
 */
package com.torlebex.f1rst.non_registered;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.login.CreateAccountActivity;
import com.torlebex.f1rst.login.FacebookLogin;
import com.torlebex.f1rst.login.LoginActivity;
import com.torlebex.f1rst.utils.ViewUtils;
import com.easy.facebook.android.facebook.FBLoginManager;
import com.easy.facebook.android.facebook.Facebook;
import com.easy.facebook.android.facebook.LoginListener;

public class LoginRequiredForActionActivity extends BaseActivity implements LoginListener {

    private FacebookLogin mFB;
    private FBLoginManager mManager;

    /**
     * Extra keys written by IntentBuilder.start and read by updateLayoutFromExtras; both sides
     * must use these same constants.
     */
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_TITLE = "title";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ICON = "icon";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_required_for_action_activity);

        // Runs after setContentView so the view ids used here belong to the inflated layout, and
        // before the FacebookLogin is built.
        updateLayoutFromExtras();

        mFB = new FacebookLogin(this, R.layout.login_required_for_action_activity);
    }

    private void updateLayoutFromExtras() {
        Intent intent = getIntent();

        // A missing extra reads as 0. That happens only when the activity is started without
        // IntentBuilder, since start() rejects zero values.
        int backgroundResourceId = intent.getIntExtra(KEY_BACKGROUND, 0);
        int titleResourceId = intent.getIntExtra(KEY_TITLE, 0);
        int descriptionResourceId = intent.getIntExtra(KEY_DESCRIPTION, 0);
        int iconResourceId = intent.getIntExtra(KEY_ICON, 0);

        ViewUtils.setBackground(backgroundResourceId, this, R.id.login_required_for_action_background);
        ViewUtils.setText(titleResourceId, this, R.id.login_required_for_action_title);
        ViewUtils.setText(descriptionResourceId, this, R.id.login_required_for_action_description);
        ViewUtils.setImage(iconResourceId, this, R.id.login_required_for_action_icon);
    }


    public void onLoginClick(View v){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("inside", true);
        startActivity(intent);
        this.finish();
    }

    public void onNewAccountClick(View v){
        Intent intent = new Intent(this, CreateAccountActivity.class);
        intent.putExtra("inside", true);
        startActivity(intent);
        this.finish();
    }

    public void onFacebookClick(View v){
        this.mManager = mFB.facebookLogin();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same guard as the other prompts: only an OK result with data is handled, and a null
        // mManager is created before use.
        if(resultCode == RESULT_OK && data != null) {
            if(mManager == null) {
                mManager = mFB.facebookLogin();
            }
            mManager.loginSuccess(data);
        }
    }

    @Override
    public void loginSuccess(Facebook facebook) {
        mFB.signInWithF1rst(facebook);
    }

    @Override
    public void loginFail() {
    }

    @Override
    public void logoutSuccess() {
    }

    /**
     * Entry point for the builder, whose constructor is package-private. Example:
     * intent(ctx).background(a).title(b).description(c).icon(d).start() launches this screen with
     * all four ids.
     */
    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    public static final class IntentBuilder {

        /**
         * Plain int fields start at 0, the value start() treats as unset.
         */
        private int background;
        private int title;
        private int description;
        private int icon;

        private final Context context;

        IntentBuilder(Context context) {
            this.context = context;
        }

        public IntentBuilder background(int backgroundResourceId) {
            this.background = backgroundResourceId;
            return this;
        }

        public IntentBuilder title(int titleResourceId) {
            this.title = titleResourceId;
            return this;
        }

        public IntentBuilder description(int descriptionResourceId) {
            this.description = descriptionResourceId;
            return this;
        }

        public IntentBuilder icon(int iconResourceId) {
            this.icon = iconResourceId;
            return this;
        }

        public void start() {
            // Example: if icon(...) was never called, icon is still 0, so start throws here before
            // any Intent is built or launched.
            if(background == 0 || title == 0 || description == 0 || icon == 0) {
                throw new IllegalStateException();
            }

            // Each start() call builds a fresh Intent from the current field values.
            Intent intent = new Intent(context, LoginRequiredForActionActivity.class);

            intent.putExtra(KEY_BACKGROUND, background);
            intent.putExtra(KEY_TITLE, title);
            intent.putExtra(KEY_DESCRIPTION, description);
            intent.putExtra(KEY_ICON, icon);

            context.startActivity(intent);
        }
    }

}
