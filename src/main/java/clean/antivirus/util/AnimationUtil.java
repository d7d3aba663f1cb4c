/*
 * Static, stateless helpers that build and start animations on the caller's views, mostly moving
 * them along one axis and fading them. One of them also finishes an activity when its slide ends.
 */
package clean.antivirus.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	/**
	 * Moves from fromY to toY and back without end: REVERSE makes every other pass run backwards,
	 * and fillAfter keeps the final position when the animation stops.
	 */
	public static TranslateAnimation createRepeatingSlide(int duration, float fromY, float toY) {
		TranslateAnimation slide = new TranslateAnimation(0, 0, fromY, toY);
		slide.setDuration(duration);
		slide.setFillAfter(true);
		slide.setRepeatCount(Animation.INFINITE);
		slide.setRepeatMode(Animation.REVERSE);
		return slide;
	}

	public static void slideOutAndFinish(final Activity activity, View view, float fromX, float toX, int duration) {
		// Runs for a fixed 300 ms; finish is called from onAnimationEnd, which the animator also
		// fires after a cancel.
		ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", fromX, toX).setDuration(300);
		translationX.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				activity.finish();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		translationX.start();

	}

	public static void hideInstantly(final View child, float offset) {
		// Zero-duration animators jump the view straight to -offset and full transparency, the
		// same state that animateVisibility's show path starts from.
		ObjectAnimator translationOut = ObjectAnimator.ofFloat(child, "translationY", -offset).setDuration(0);
		translationOut.start();
		ObjectAnimator alphaOut = ObjectAnimator.ofFloat(child, "alpha", 0.F).setDuration(0);
		alphaOut.start();
	}

	public static void slideVertical(final View child, float fromY, float toY, int duration) {
		ObjectAnimator translationY = ObjectAnimator.ofFloat(child, "translationY", fromY, toY);
		// A tension of 1.1 first pulls the view back slightly past fromY, then overshoots toY
		// before it settles.
		translationY.setInterpolator(new AnticipateOvershootInterpolator(1.1F));
		translationY.setDuration(duration);
		translationY.start();
	}

	public static void animateVisibility(final View child, float offset, int delay, int duration, boolean isVisible) {
		// Showing slides the view from -offset to its resting place while fading it in. Visibility
		// is set at once, so the delayed fade starts on a visible view.
		if (isVisible) {
			final ObjectAnimator translationIn = ObjectAnimator.ofFloat(child, "translationY", -offset, 0);
			translationIn.setStartDelay(delay);
			translationIn.setDuration(duration);
			translationIn.start();
			final ObjectAnimator alphaIn = ObjectAnimator.ofFloat(child, "alpha", 0.F, 1.F);
			alphaIn.setStartDelay(delay);
			alphaIn.setDuration(duration);
			alphaIn.start();
			child.setVisibility(View.VISIBLE);
		} else {
			// Hiding slides the view from rest to +offset while fading it out; visibility is not
			// changed, so the view ends transparent but still VISIBLE.
			final ObjectAnimator translationOut = ObjectAnimator.ofFloat(child, "translationY", 0, offset);
			translationOut.setStartDelay(delay);
			translationOut.setDuration(duration);
			translationOut.start();
			final ObjectAnimator alphaOut = ObjectAnimator.ofFloat(child, "alpha", 1.F, 0.F);
			alphaOut.setStartDelay(delay);
			alphaOut.setDuration(duration);
			alphaOut.start();
		}
	}
}
