/*
 * Plays a one-shot splash animation driven by a ValueAnimator that runs from 0 to 1 over DURATION
 * milliseconds. init fixes each dot's random start point and its evenly spaced end angle.
 * startAnim stores the animated value in progress and calls invalidate on each frame. onDraw
 * places every dot on the straight line from its start to its end point at the current progress,
 * and fades the title in with the same value. Nothing is drawn before startAnim runs or while the
 * view has no size.
 */
package torsavio.yarapps.com.particleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.Random;

import torsavio.yarapps.com.R;

/**
 * Splash animation: a few dozen dots fly in from scattered places and gather on a ring around the
 * centre while the app name fades in. startAnim() runs it once; the listener hears when it ends.
 */
public class ParticleView extends View {

    public interface ParticleAnimListener {
        void onAnimationEnd();
    }

    /**
     * With 40 dots, the end angles are 2π/40 apart, which is 9 degrees.
     */
    private static final int PARTICLE_COUNT = 40;
    private static final long DURATION = 1500;

    private final Paint particlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Start points as fractions of the view's size, end points as angles on the ring.
    private final float[] startX = new float[PARTICLE_COUNT];
    private final float[] startY = new float[PARTICLE_COUNT];
    private final float[] endAngle = new float[PARTICLE_COUNT];

    private float progress = 0f;
    private boolean started = false;
    private String text;
    private ParticleAnimListener particleAnimListener;

    public ParticleView(Context context) {
        super(context);
        init();
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int color = ContextCompat.getColor(getContext(), R.color.splash_screen_text_color);
        particlePaint.setStyle(Paint.Style.FILL);
        particlePaint.setColor(color);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
        text = getContext().getString(R.string.app_name);

        Random random = new Random();
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            startX[i] = random.nextFloat();
            startY[i] = random.nextFloat();
            // For example, i = 10 gives 2π·10/40 = π/2. Because screen y grows downward, that
            // angle puts the dot at the bottom of the ring.
            endAngle[i] = (float) (2 * Math.PI * i / PARTICLE_COUNT);
        }
    }

    public void setOnParticleAnimListener(ParticleAnimListener particleAnimListener) {
        this.particleAnimListener = particleAnimListener;
    }

    /**
     * Runs the animation once; later calls do nothing.
     */
    public void startAnim() {
        if (started) {
            return;
        }
        started = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Decelerating, so the dots move fast at first and slow down as they settle.
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the last frame to exactly 1, so the dots rest on the ring and the text is
                // fully opaque, before the listener is told.
                progress = 1f;
                invalidate();
                if (particleAnimListener != null) {
                    particleAnimListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The started check keeps the dots from showing at their scattered start points before
        // startAnim runs.
        if (width == 0 || height == 0 || !started) {
            return;
        }
        float centerX = width / 2f;
        float centerY = height / 2f;
        // On a 1080x1920 view, the ring radius is 0.35·1080 = 378 px and the dot radius is
        // 1080/120 = 9 px; tiny views keep a 2 px dot.
        float ringRadius = Math.min(width, height) * 0.35f;
        float dotRadius = Math.max(2f, Math.min(width, height) / 120f);

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            float fromX = startX[i] * width;
            float fromY = startY[i] * height;
            float toX = centerX + ringRadius * (float) Math.cos(endAngle[i]);
            float toY = centerY + ringRadius * (float) Math.sin(endAngle[i]);
            // Linear interpolation: at progress 0.5 a dot is halfway between its start point and
            // its place on the ring.
            canvas.drawCircle(fromX + (toX - fromX) * progress, fromY + (toY - fromY) * progress,
                    dotRadius, particlePaint);
        }

        textPaint.setTextSize(Math.min(width, height) / 10f);
        // Alpha follows progress on the 0 to 255 scale; progress 0.5 gives 127.
        textPaint.setAlpha((int) (255 * progress));
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // far enough to centre the glyphs on centerY.
        float baseline = centerY - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, centerX, baseline, textPaint);
    }
}
