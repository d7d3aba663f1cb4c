/*
 * Flips between two stacked children by rotating them about the X axis, with the first child as
 * the front face and the second as the back face. onFinishInflate picks up the children and poses
 * them for the starting side. flip toggles side and setCurrent assigns it, and both then call
 * animateFlip. The outgoing face turns edge-on and is hidden, then the incoming face is shown and
 * turns flat, so the two rotations run one after the other. getCurrent reports the child that side
 * points at.
 */
package clean.antivirus.view.other;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import clean.antivirus.util.AppLog;

public class FlipLayout extends FrameLayout {

    private View frontView;//前景视图
    private View backView;//后景视图

    /**
     * Only 0 and 1 start an animation; any other value makes animateFlip do nothing, while
     * getCurrent returns the back view.
     */
    private int side = 0;//0当前显示前景，1当前显示后景
    /**
     * Length in milliseconds of each half of a flip; the incoming half is delayed by this amount
     * so it begins when the outgoing half ends.
     */
    private int duration = 350;
    private int startDelay = 450;
    private int extraDelay = 0;

    public FlipLayout(Context context) {
        super(context);
    }

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    //-----------------------------------------

    private void refresh() {
        animateFlip();
    }

    /**
     * side has already been changed when this runs, so it names the face being brought in. With
     * startDelay 450 and duration 350, the outgoing face rotates from 450 to 800 ms and the
     * incoming face from 800 to 1150 ms.
     */
    private void animateFlip() {
        AppLog.log("current=" + side);
        if (side == 0) {
            // The back face rests at -90 degrees while hidden, the same pose onFinishInflate gives
            // it, so the next flip to the back rotates it from there to 0.
            backView.animate().rotationX(-90).setDuration(duration).setStartDelay(startDelay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Alpha is cleared only after the turn completes, so the face stays
                            // visible while it rotates away.
                            backView.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();
            frontView
                    .animate().rotationX(0).setDuration(duration)
                    .setStartDelay(startDelay + duration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha returns to 1 when the rotation begins, after its start delay, not at
                    // the moment of the call.
                    frontView.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        } else if (side == 1) {
            // The front face hides by turning to +90, the opposite direction from the back face,
            // which is also where onFinishInflate parks it.
            frontView.animate().rotationX(90).setDuration(duration).setStartDelay(startDelay)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            frontView.setAlpha(0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                    }).start();
            backView.animate().rotationX(0).setDuration(duration)
                    .setStartDelay(startDelay + duration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    backView.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            }).start();
        }
    }

    /**
     * Requires onFinishInflate to have assigned both faces. Each call replaces the stored start
     * delay, and later setCurrent calls reuse the last value given here.
     */
    public void flip(int startDelay, int extraDelay) {
        this.startDelay = startDelay;
        this.extraDelay = extraDelay;
        // Toggles 0 to 1 and 1 to 0; any other value becomes 0.
        side = side == 0 ? 1 : 0;
        refresh();
    }

    /**
     * Returns the back view for any side other than 0.
     */
    public View getCurrent() {
        return side == 0 ? frontView : backView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //View中没有onAfterProperties属性来智能ViewGrop完成后调用，
        //在ViewGroup重写该方法，可以保证在ViewGroup和它的view
        //都创建完成后调用，需要注意root layout没有实始化xml文件时，例如activity中，该方法不调用;
        frontView = getChildAt(0);
        // Only the first two children are used; with a single child, backView is null and only the
        // front is posed below.
        backView = getChildAt(1);

        // Poses both faces without animation to match side, so the first flip starts from a
        // consistent angle and alpha.
        if (side == 0) {
            frontView.setAlpha(1f);
            frontView.setRotationX(0);
            if (backView != null) {
                backView.setAlpha(0f);
                backView.setRotationX(-90);
            }
        } else {
            frontView.setAlpha(0f);
            frontView.setRotationX(90);
            if (backView != null) {
                backView.setAlpha(1f);
                backView.setRotationX(0);
            }
        }
    }

    /**
     * Unlike flip, the value is stored as given and animated even when it equals the current side;
     * rotations already at their targets show no motion.
     */
    public void setCurrent(int side) {
        this.side = side;
        refresh();
    }
}
