/*
 * Plays a rocket scene. show slides a small rocket image from the lower left into the centre,
 * starts a shake animation after a delay and cross-fades the background, while onDraw keeps
 * redrawing a set of falling light streaks. hide sends the rocket off to the upper right, fades
 * the whole view out, runs a second background transition and sets leaving. After that, streaks
 * that fall past travelY are no longer recycled. Once every streak has been counted as finished,
 * onDraw stops requesting frames, and when the exit animation ends the parent view is set to GONE.
 */
package clean.antivirus.view.other;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import clean.antivirus.util.AppLog;
import clean.antivirus.util.DisplayUtil;
import clean.antivirus.security.viruscleaner.R;

/**
 * 火箭飞行自定义控件
 */
public class FlyView extends RelativeLayout {
    //坐标轴x与y坐标移动距离
    private int travelX = 0;
    private int travelY = 0;
    /**
     * Fourteen streaks are created once in the constructor and recycled through reset rather than
     * reallocated.
     */
    private Streak[] streaks = new Streak[14];
    //已结束的流彩数量
    private int finishedCount = 0;
    /**
     * One Paint is shared by all streaks; each streak sets its own stroke width just before
     * drawing.
     */
    private Paint paint;
    //流彩颜色
    private int trailColor;
    private ImageView rocket;
    //火箭摇晃动画
    private Animation shakeAnimation;
    private Handler handler;
    //火箭是否正在离开
    private boolean leaving = false;

    public FlyView(Context context) {
        this(context, null);
    }

    public FlyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Any message, whatever its code, starts the shake animation on the rocket; show posts one
        // so the shake begins after the entry slide.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                rocket.startAnimation(shakeAnimation);
            }
        };

        // travelX and travelY are read in pixels from the FlyView attributes and default to 100
        // when an attribute is absent; if reading fails, both stay 0.
        try {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlyView);
            travelX = a.getLayoutDimension(R.styleable.FlyView_travelX, 100);
            travelY = a.getLayoutDimension(R.styleable.FlyView_travelY, 100);
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        rocket = new ImageView(context);
        rocket.setImageResource(R.mipmap.ai_rokect_w);
        // The rocket is a fixed 40dp square centred in the layout, so the translations below are
        // offsets from the centre.
        LayoutParams params = new LayoutParams(DisplayUtil.dpToPx(40), DisplayUtil.dpToPx(40));
        params.addRule(CENTER_IN_PARENT);
        addView(rocket, params);

        trailColor = Color.parseColor("#F2F2FC");//流彩色
        paint = new Paint();
        paint.setColor(trailColor);

        for (int i = 0; i < streaks.length; i++) {
            streaks[i] = new Streak();
        }

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    }

    /**
     * 火箭升出动画：左下移动到中间
     */
    public void show() {
        AppLog.log("v: " + travelX + ", " + travelY);
        // The rocket starts at (-travelX, +travelY), left of and below the centre, and ends at the
        // centre; with the defaults it moves 100 px right and 100 px up in 400 ms.
        ObjectAnimator translateX = ObjectAnimator.ofFloat(rocket, "translationX", new float[]{-travelX, 0});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(rocket, "translationY", new float[]{travelY, 0});
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(translateX).with(translateY);
        animSet.setDuration(400).start();
        // 500 ms is 100 ms after the 400 ms slide ends, so the shake starts with the rocket
        // already centred.
        handler.sendEmptyMessageDelayed(1, 500);

        // The resource must be a TransitionDrawable for the cast below; startTransition
        // cross-fades its first layer into its second over 800 ms.
        setBackgroundResource(R.drawable.trans_danger_warn);
        TransitionDrawable background = (TransitionDrawable) getBackground();
        background.startTransition(800);
    }

    /**
     * 火箭隐藏动画：消失于右上
     */
    public void hide() {
        // Stops the shake so it no longer moves the rocket during the exit.
        rocket.clearAnimation();
        ObjectAnimator translateX = ObjectAnimator.ofFloat(rocket, "translationX", new float[]{0, travelX});
        ObjectAnimator translateY = ObjectAnimator.ofFloat(rocket, "translationY", new float[]{0, -travelY});
        // Fades the whole FlyView, streaks included, not just the rocket.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(FlyView.this, "alpha", new float[]{1f, 0f});
        final AnimatorSet animSet = new AnimatorSet();
        animSet.play(translateX).with(translateY).with(alpha);
        animSet.setDuration(700).start();
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Runs when the 700 ms exit ends and hides the parent rather than this view, so the
            // parent must be a View.
            @Override
            public void onAnimationEnd(Animator animator) {
                ((View) FlyView.this.getParent()).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        setBackgroundResource(R.drawable.trans_warn_safe);
        TransitionDrawable background = (TransitionDrawable) getBackground();
        background.startTransition(800);
        // From here on, streaks that pass travelY are counted in finishedCount instead of
        // respawning, which is what lets onDraw stop.
        leaving = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (finishedCount < streaks.length) {
            for (Streak streak : streaks) {
                streak.draw(canvas);
            }
            // Schedules the next onDraw, making this a per-frame loop; once all 14 streaks are
            // finished, no further frame is requested.
            invalidate();
        }
    }

    //尾彩控件
    private class Streak {
        /**
         * Positions and sizes are in pixels, and speedY is a distance per frame, so streak speed
         * depends on the frame rate.
         */
        int posX = 0;
        int posY = 0;
        int speedY = 0;
        int tailLength = 0;
        int strokeWidth = 0;

        public Streak() {
            reset();
        }

        public void reset() {
            // A streak spawns near the top, up to half of travelX above it. With travelX 100,
            // integer division gives -50 * r + 12, so posY ranges from about -37 to 12.
            posY = (int) (-travelX / 2 * Math.random() + travelX / 8);
            speedY = (int) (DisplayUtil.dpToPx(2) * Math.random() + DisplayUtil.dpToPx(3));
            // With travelX 100, the start x lies between 0 and 199.
            posX = (int) (travelX * 2 * Math.random());
            // With travelX 100, the tail is 12 to 23 px long.
            tailLength = (int) (travelX / 8 * Math.random() + travelX / 8);
            strokeWidth = (int) (DisplayUtil.dpToPx(1.5f) * Math.random() + DisplayUtil.dpToPx(0.5f));
        }

        /**
         * Draws the streak and then advances it one step; onDraw calls this once per frame.
         */
        public void draw(Canvas canvas) {
            paint.setStrokeWidth(strokeWidth);
            // Subtracting posY from x makes the line move left as it falls, so each streak travels
            // diagonally down-left at 45 degrees, with its line extending tailLength further along
            // that diagonal.
            canvas.drawLine(posX - posY, posY,
                    posX - posY - tailLength, posY + tailLength, paint);

            posY += speedY;
            // While not leaving, a streak that passes travelY respawns near the top through reset.
            if (posY > travelY) {
                // While leaving, a streak past travelY is not reset. It adds to finishedCount once,
                // on the frame it crosses travelY.
                if (leaving) {
                    if (posY - speedY <= travelY) finishedCount++;
                } else {
                    posY = -travelY;
                    reset();
                }
            }
        }
    }
}
