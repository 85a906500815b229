/*
 * Rotating five-step tips carousel shown before login. A Timer fires every DELAY ms from onResume
 * and posts updateRunnable to the main thread, where showNext draws the tip at mCurrentPosition
 * from three parallel resource arrays and advances the index. Swipes on the background call
 * showNext or showPrevious on that same index. The three buttons open the register, login or main
 * screen, stop the timer and finish.
 */
package com.torlebex.f1rst.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlebex.f1rst.MixpanelHandlerInterface;
import com.torlebex.f1rst.R;
import com.torlebex.f1rst.common.BaseActivity;
import com.torlebex.f1rst.main.NewMainActivity;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class TipsActivity extends BaseActivity {

    @Inject
    MixpanelHandlerInterface mixpanelHandler;


    /**
     * Interval between automatic tip changes in milliseconds, used as the Timer period.
     */
    private static final int DELAY = 7000;

    /**
     * Background image per tip; this array's length sets the tip count (5) and the wrap-around, so
     * the caption and description arrays must match it index for index.
     */
    private int[] mImageResources = new int[]{R.drawable.search_background, R.drawable.discover_background,
            R.drawable.connect_background, R.drawable.share_background, R.drawable.invite_friends_background};

    private int[] mTextCaptionResources = new int[]{R.string.search, R.string.discover,
            R.string.connect, R.string.share, R.string.invite_friends};

    private int[] mTextDescriptionResources = new int[]{R.string.search_text, R.string.discover_text,
            R.string.connect_text, R.string.share_text, R.string.invite_friends_text};

    private ImageView mImageBackground;
    private TextView mTextCaption, mTextDescription;
    private TextView mWithoutRegistering;
    private DotsView mDotsView;
    private Button mSignUpBtn, mLogInBtn;
    /**
     * Index of the tip showNext will draw next, one past the tip on screen and wrapping to 0.
     */
    private int mCurrentPosition = 0;
    private Timer mTimer;

    /**
     * Created with the activity on the main thread, so work posted through it runs there, where
     * the views can be touched.
     */
    private final Handler mHandler = new Handler();

    final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            showNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        mImageBackground = (ImageView) findViewById(R.id.imageBackground);
        mTextCaption = (TextView) findViewById(R.id.textCaption);
        mTextDescription = (TextView) findViewById(R.id.textDescription);
        mDotsView = (DotsView) findViewById(R.id.layout_dots);
        mSignUpBtn = (Button) findViewById(R.id.signUpBtn);
        mLogInBtn = (Button) findViewById(R.id.logInBtn);
        mWithoutRegistering = (TextView) findViewById(R.id.withoutRegistering);

        mSignUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipsActivity.this, RegisterActivity.class);
                startActivity(intent);
                // Stop the timer before finishing so no more ticks are posted to the closing
                // screen.
                mTimer.cancel();
                mTimer.purge();
                finish();
            }
        });

        mLogInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TipsActivity.this, LoginActivity.class);
                startActivity(intent);
                mTimer.cancel();
                mTimer.purge();
                finish();
            }
        });

        mWithoutRegistering.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mixpanelHandler.trackGenericEvents("Continue without registering", null, null);
                Intent intent = new Intent(TipsActivity.this, NewMainActivity.class);
                startActivity(intent);
                mTimer.cancel();
                mTimer.purge();
                finish();
            }
        });

        // Swiping right goes back one tip and swiping left goes forward; both share
        // mCurrentPosition with the timer, which keeps its own schedule.
        mImageBackground.setOnTouchListener(new OnSwipeTouchListener() {

            @Override
            public void onSwipeRight() {
                showPrevious();
            }

            @Override
            public void onSwipeLeft() {
                showNext();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Zero initial delay shows the first tip at once. A new Timer is created on every resume
        // and cancelled in onPause.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handleTimer();
            }
        }, 0, DELAY);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The next resume starts a new Timer, so this one stops here.
        mTimer.cancel();
    }

    /**
     * Runs on the Timer's background thread and only posts, leaving all view work to the main
     * thread.
     */
    private void handleTimer() {
        mHandler.post(updateRunnable);
    }

    private void showNext() {
        mImageBackground.setImageResource(mImageResources[mCurrentPosition]);
        mTextCaption.setText(mTextCaptionResources[mCurrentPosition]);
        mTextDescription.setText(mTextDescriptionResources[mCurrentPosition]);
        mDotsView.setActivePosition(mCurrentPosition);
        // The post-increment tests the old index: at 4 the test 4 >= 4 holds and the index wraps
        // to 0, while at 2 it fails and leaves 3.
        if (mCurrentPosition++ >= mImageResources.length - 1) {
            mCurrentPosition = 0;
        }
    }

    /**
     * Shows the tip before the one on screen (mCurrentPosition is one past it), then leaves
     * mCurrentPosition one past the new tip, as showNext does. Before tip 0 comes the last one, 4.
     */
    private void showPrevious() {
        // With tip 2 on screen the index is 3, and (3 + 5 - 2) % 5 = 1, so tip 1 is drawn; with
        // index 0 (tip 4 on screen) the result is 3.
        mCurrentPosition = (mCurrentPosition + mImageResources.length - 2) % mImageResources.length;
        showNext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a Timer that is already cancelled has no effect; purge drops cancelled tasks
        // from its queue.
        mTimer.cancel();
        mTimer.purge();
    }
}
