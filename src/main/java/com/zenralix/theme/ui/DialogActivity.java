/*
 * Shows one of three dialogs, picked by the int that start puts in the "extra_dialog_type" extra.
 * Types 0 and 1 show a prompt to install or upgrade a support app, and type 2 shows a five-star
 * rating prompt with an animated finger. A missing intent or any other value finishes the activity
 * at once. Every dialog button both finishes the activity and closes its dialog. The rating path
 * keeps its looping animation in fingerAnimator so that onDestroy can stop it.
 */
package com.zenralix.theme.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.widgets.CustomDialogBuilder;

import api.client.AppHelper;
import api.client.ConfigPreferences;
import api.client.EventTracker;

public class DialogActivity extends AppCompatActivity {
    // The rating prompt's looping finger animation, stopped when the activity is destroyed.
    private AnimatorSet fingerAnimator;
    // Closes the dialog and the activity when the back key is pressed.
    private DialogInterface.OnKeyListener backKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public final boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
            boolean handled;
            // Other keys than back return false and fall through to default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                dialogInterface.dismiss();
                DialogActivity.this.finish();
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }
    };

    /**
     * The caller passes the dialog type, which onCreate reads back with the same key. The fade
     * pair replaces the default activity transition, so the dialog appears to fade in over the
     * caller.
     */
    public static void start(final Activity activity, final int extra) {
        final Intent intent = new Intent(activity, DialogActivity.class);
        intent.putExtra("extra_dialog_type", extra);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Builds a non-cancelable dialog from the shared layout and gives its two buttons fixed texts.
     * Both buttons finish the activity and dismiss the dialog. The positive button first opens the
     * market or a URL for the package named in the theme_support_package_name string, then logs a
     * click event.
     */
    private void showCommonDialog(final String title) {
        final View layout = this.getLayoutInflater().inflate(R.layout.common_dialog_layout, null);
        final Button positiveBtn = (Button) layout.findViewById(R.id.btn_positive);
        final Button negativeBtn = (Button) layout.findViewById(R.id.btn_negative);
        final CustomDialogBuilder builder = new CustomDialogBuilder(this);
        builder.setView(layout).setTitle(title).setCancelable(false);
        // The dialog is created before the listeners are attached so that the anonymous classes
        // can capture it as a final local.
        final android.support.v7.app.AlertDialog dialog = builder.create();
        negativeBtn.setText(R.string.later);
        positiveBtn.setText(R.string.get_it_now);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                AppHelper.openMarketOrUrl(DialogActivity.this, DialogActivity.this.getString(R.string.theme_support_package_name), null);
                EventTracker.logEventType("event_click_download_support_app");
                DialogActivity.this.finish();
                dialog.dismiss();
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                DialogActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        final Intent intent = this.getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // A missing extra yields -1, which falls into the default branch and finishes the
            // activity without showing anything.
            switch (intent.getIntExtra("extra_dialog_type", -1)) {
                case 0: {
                    // The support app's display name is inserted into the formatted title, so
                    // types 0 and 1 differ only in that message.
                    this.showCommonDialog(this.getString(R.string.ask_install_support_app_tips, this.getString(R.string.support_app_name)));
                    break;
                }
                case 1: {
                    this.showCommonDialog(this.getString(R.string.support_app_upgrade_tips, this.getString(R.string.support_app_name)));
                    break;
                }
                case 2: {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    final View layout = LayoutInflater.from(this).inflate(R.layout.five_star_layout, null);
                    final ImageView bgBtn = (ImageView) layout.findViewById(R.id.five_star_bg);
                    final ImageView fingerBtn = (ImageView) layout.findViewById(R.id.five_star_finger);
                    // The dialog cannot be cancelled by the usual means, so backKeyListener
                    // handles the back key itself: it dismisses the dialog and finishes the
                    // activity.
                    final Dialog dialog = builder.setView(layout).setCancelable(false).setOnKeyListener(backKeyListener).create();
                    ((Button) layout.findViewById(R.id.rating_five_star)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            EventTracker.logDeviceProfile("event_rating_to_rating");
                            AppHelper.openMarket(DialogActivity.this);
                            dialog.cancel();
                            DialogActivity.this.finish();
                        }
                    });
                    layout.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(final View view) {
                            EventTracker.logDeviceProfile("event_rating_no_rating");
                            dialog.cancel();
                            DialogActivity.this.finish();
                        }
                    });
                    dialog.show();
                    // The flag is stored once the dialog is shown, whichever button the user later
                    // presses.
                    ConfigPreferences.getInstance().putBoolean("has_show_rating", true);
                    EventTracker.logDeviceProfile("event_rating_request_rating");
                    // Both offsets are negated so that the finger moves left and up. For example,
                    // if five_star_distance resolves to 40 px, translationX runs from 0 to -40.
                    final int distance = -this.getResources().getDimensionPixelOffset(R.dimen.five_star_distance);
                    final int fingerTop = -this.getResources().getDimensionPixelOffset(R.dimen.five_star_finger_top);
                    final AnimatorSet animatorSet = new AnimatorSet();
                    final Keyframe moveXStart = Keyframe.ofFloat(0.0f, 0.0f);
                    final Keyframe moveXEnd = Keyframe.ofFloat(1.0f, distance);
                    final Keyframe moveYStart = Keyframe.ofFloat(0.0f, 0.0f);
                    final Keyframe moveYEnd = Keyframe.ofFloat(1.0f, fingerTop);
                    final ObjectAnimator moveAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerBtn, PropertyValuesHolder.ofKeyframe("translationX", moveXStart, moveXEnd), PropertyValuesHolder.ofKeyframe("translationY", moveYStart, moveYEnd));
                    // First step: in 800 ms the finger slides from its resting spot to the press
                    // spot.
                    moveAnimator.setDuration(800L);
                    final Keyframe pressStart = Keyframe.ofFloat(0.0f, 1.0f);
                    // Second step: the scale dips to 0.8 at the midpoint and returns to 1. Over
                    // the 500 ms duration, the finger is smallest at 250 ms, which mimics a tap.
                    final Keyframe pressDown = Keyframe.ofFloat(0.5f, 0.8f);
                    final Keyframe pressEnd = Keyframe.ofFloat(1.0f, 1.0f);
                    final ObjectAnimator pressAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerBtn, PropertyValuesHolder.ofKeyframe("scaleX", pressStart, pressDown, pressEnd), PropertyValuesHolder.ofKeyframe("scaleY", pressStart, pressDown, pressEnd));
                    pressAnimator.setDuration(500L);
                    final Keyframe alphaStart = Keyframe.ofFloat(0.0f, 1.0f);
                    final Keyframe alphaOut = Keyframe.ofFloat(0.4f, 0.0f);
                    final Keyframe alphaStillOut = Keyframe.ofFloat(0.6f, 0.0f);
                    final Keyframe alphaEnd = Keyframe.ofFloat(1.0f, 1.0f);
                    final Keyframe returnXStart = Keyframe.ofFloat(0.0f, distance);
                    final Keyframe returnXHold = Keyframe.ofFloat(0.4f, distance);
                    final Keyframe returnXBack = Keyframe.ofFloat(0.6f, 0.0f);
                    final Keyframe returnXEnd = Keyframe.ofFloat(1.0f, 0.0f);
                    final Keyframe returnYStart = Keyframe.ofFloat(0.0f, fingerTop);
                    final Keyframe returnYHold = Keyframe.ofFloat(0.4f, fingerTop);
                    final Keyframe returnYBack = Keyframe.ofFloat(0.6f, 0.0f);
                    final Keyframe returnYEnd = Keyframe.ofFloat(1.0f, 0.0f);
                    // Third step, 1500 ms: the finger holds at the press spot while fading to
                    // alpha 0 by 40% (600 ms). It jumps home between 40% and 60% (600 to 900 ms)
                    // while invisible, then fades back in by the end. Hiding the jump keeps the
                    // reset from being seen.
                    final ObjectAnimator returnAnimator = ObjectAnimator.ofPropertyValuesHolder(fingerBtn, PropertyValuesHolder.ofKeyframe("translationX", returnXStart, returnXHold, returnXBack, returnXEnd), PropertyValuesHolder.ofKeyframe("translationY", returnYStart, returnYHold, returnYBack, returnYEnd), PropertyValuesHolder.ofKeyframe("alpha", alphaStart, alphaOut, alphaStillOut, alphaEnd));
                    returnAnimator.setDuration(1500L);
                    // The background is swapped to the pressed image when the press step starts.
                    // The set's end listener restores the normal image, so the star looks pressed
                    // only from the tap until the cycle ends.
                    pressAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationStart(final Animator animator) {
                            super.onAnimationStart(animator);
                            bgBtn.setBackgroundResource(R.drawable.five_star_pressed);
                        }
                    });
                    // Restarts the whole animation when it ends, so it loops.
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public final void onAnimationEnd(final Animator animator) {
                            super.onAnimationEnd(animator);
                            animator.start();
                            // The argument is the set itself, so the restart replays move, press
                            // and return from the start. Resetting the background here makes each
                            // new cycle begin with the unpressed star.
                            bgBtn.setBackgroundResource(R.drawable.five_star_normal);
                        }
                    });
                    // An interpolator set on an AnimatorSet applies to each child animation, so
                    // each of the three steps decelerates on its own. One cycle lasts 800 + 500 +
                    // 1500 = 2800 ms.
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(moveAnimator);
                    // The after calls chain the three animators so that they run one after another
                    // rather than together.
                    animatorSet.play(pressAnimator).after(moveAnimator);
                    animatorSet.play(returnAnimator).after(pressAnimator);
                    animatorSet.start();
                    // Kept only for onDestroy. The type 0 and 1 paths leave the field null, which
                    // onDestroy checks for.
                    fingerAnimator = animatorSet;
                    break;
                }
                default: {
                    // Unknown types close the activity, so no empty activity is left on screen.
                    this.finish();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fingerAnimator != null) {
            // The listeners go first, so that the end of the cancelled set does not restart it.
            fingerAnimator.removeAllListeners();
            fingerAnimator.cancel();
        }
    }
}
