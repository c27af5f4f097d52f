/*
 * Shows a one-time help card above the launcher content, with a gray overlay behind it that
 * swallows touches, and animates it all away on dismissal. init stacks the overlay and then the
 * inflated card over the activity's content and pushes the given content view down by the card's
 * measured height. Dismissal stores the flag in SharedPreferences, slides the content back to y=0,
 * slides and fades the card upward, fades out and detaches the overlay from touch, and tracks an
 * analytics tag. isFirstTime reads the same key and defaults to true until dismissal writes false.
 */
package hudl.app.launcher.controller;

import android.animation.Animator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import hudl.app.launcher.R;
import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.DismissHelpTag;
import hudl.app.launcher.animation.SimpleAnimatorListener;

public class FirstTimeCardController {

    /**
     * Shared by all three dismissal animations so content, card and overlay move in step.
     */
    private static final long ANIMATION_DURATION_MS = 300;
    private static final String FIRST_TIME_KEY = "hudl.app.launcher.FIRST_LAUNCH";
    private final SharedPreferences preferences;
    private final LauncherAnalytics launcherAnalytics;
    private View contentView;
    private View firstTimeCardView;
    private View overlay;

    public FirstTimeCardController(SharedPreferences preferences, LauncherAnalytics launcherAnalytics) {
        this.preferences = preferences;
        this.launcherAnalytics = launcherAnalytics;
    }

    /**
     * Order matters: the overlay is added before the card so the card sits on top of it. The card
     * is measured while it is inflated, which must happen before setContentViewYPosition reads its
     * height, and contentView must be assigned before that last step.
     */
    public void init(Activity activity, View contentView) {
        overlay = createOverlay(activity);
        addOverlayToScreen(activity);
        firstTimeCardView = getFirstTimeCardView(activity);
        setButtonListener();
        addFirstCardViewToScreen(activity);
        this.contentView = contentView;
        setContentViewYPosition();
    }

    /**
     * Being clickable makes the overlay consume taps so the content beneath cannot be touched
     * while the card shows; haptics and sound are switched off so those swallowed taps give no
     * feedback.
     */
    private View createOverlay(Activity activity) {
        View overlay = new View(activity);
        disableTouchEvent(overlay);
        overlay.setBackgroundColor(activity.getResources().getColor(R.color.gray_overlay));
        return overlay;
    }

    private void disableTouchEvent(View overlay) {
        overlay.setHapticFeedbackEnabled(false);
        overlay.setSoundEffectsEnabled(false);
        overlay.setClickable(true);
    }

    private void addOverlayToScreen(Activity activity) {
        activity.addContentView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private View getFirstTimeCardView(Activity activity) {
        // Inflated with no parent, so layout params are set by hand here and reused when the card
        // is added to the activity.
        View firstTimeCard = LayoutInflater.from(activity).inflate(R.layout.action_card_first_time, null);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        firstTimeCard.setLayoutParams(layoutParams);
        measureFirstCardView(activity, firstTimeCard);
        return firstTimeCard;
    }

    /**
     * AT_MOST against the display size lets the card wrap its content without exceeding the
     * screen; measuring now gives getMeasuredHeight a value before any layout pass has run.
     */
    private void measureFirstCardView(Activity activity, View firstTimeCard) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        firstTimeCard.measure(
                View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.AT_MOST));
    }

    private void setButtonListener() {
        firstTimeCardView.findViewById(R.id.first_time_got_it_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFirstTimeCard();
            }
        });
    }

    private void addFirstCardViewToScreen(Activity activity) {
        activity.addContentView(firstTimeCardView, firstTimeCardView.getLayoutParams());
    }

    /**
     * Shifts the content down by exactly the card height; e.g. a 240 px card puts the content at
     * y=240, just below the card.
     */
    private void setContentViewYPosition() {
        contentView.setY(firstTimeCardView.getMeasuredHeight());
    }

    /**
     * The flag is persisted first and the animations are only started, not awaited, so all three
     * run in parallel and isFirstTime already returns false while they play.
     */
    public void dismissFirstTimeCard() {
        setFirstTimeDone();
        translateContentUp();
        hideFirstTimeCard();
        hideOverlay();
        trackAnalytics();
    }

    private void setFirstTimeDone() {
        // Writing false overrides isFirstTime's default of true from now on.
        preferences.edit().putBoolean(FIRST_TIME_KEY, false).commit();
    }

    private void translateContentUp() {
        contentView.animate()
                .y(0)
                .setDuration(ANIMATION_DURATION_MS)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .start();
    }

    private void hideFirstTimeCard() {
        // Moving up by its own measured height places the card fully above its start while it
        // fades to transparent.
        firstTimeCardView.animate()
                .y(-firstTimeCardView.getMeasuredHeight())
                .setDuration(ANIMATION_DURATION_MS)
                .alpha(0)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .withLayer()
                .start();
    }

    private void hideOverlay() {
        overlay.animate()
                .alpha(0)
                .setDuration(ANIMATION_DURATION_MS)
                .setListener(makeAnimatorListener())
                .withLayer()
                .start();
    }

    private void trackAnalytics() {
        launcherAnalytics.track(new DismissHelpTag());
    }

    /**
     * Only the overlay animation gets this listener. Alpha 0 alone would leave an invisible view
     * still eating taps, so at the end it stops being clickable and becomes GONE.
     */
    private Animator.AnimatorListener makeAnimatorListener() {
        return new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                overlay.setClickable(false);
                overlay.setVisibility(View.GONE);
            }
        };
    }

    public boolean isFirstTime() {
        return preferences.getBoolean(FIRST_TIME_KEY, true);
    }
}
