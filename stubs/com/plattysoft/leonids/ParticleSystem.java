/*
 * Draws the whole burst on one full-window view added to the decor view, moving each copy in a
 * straight line from the emitter's centre as a linear animator runs from zero to the time to live,
 * then removes that view when the animator ends.
 */
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Stand-in for the Leonids particle library, which no registry serves. Only the members that the
 * app calls: a one-shot burst of copies of a drawable that fly out of the emitter view's centre,
 * each in a random direction at a random speed of the range (dp per millisecond), drawn over the
 * activity and removed when their time to live is over.
 */
public class ParticleSystem {
    private final Activity mActivity;
    private final int mMaxParticles;
    private final Drawable mDrawable;
    private final long mTimeToLive;
    private float mSpeedMin = 0f;
    private float mSpeedMax = 0f;
    private final Random mRandom = new Random();

    public ParticleSystem(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = activity.getResources().getDrawable(drawableRes, activity.getTheme());
        mTimeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) mActivity.getWindow().getDecorView();
        int[] parentLocation = new int[2];
        int[] emitterLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        emitter.getLocationInWindow(emitterLocation);
        final float startX = emitterLocation[0] - parentLocation[0] + emitter.getWidth() / 2f;
        final float startY = emitterLocation[1] - parentLocation[1] + emitter.getHeight() / 2f;

        float density = mActivity.getResources().getDisplayMetrics().density;
        final int count = Math.min(numParticles, mMaxParticles);
        final float[] speedX = new float[count];
        final float[] speedY = new float[count];
        for (int i = 0; i < count; i++) {
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = (mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin)) * density;
            speedX[i] = (float) (speed * Math.cos(angle));
            speedY[i] = (float) (speed * Math.sin(angle));
        }

        final float[] elapsed = new float[1];
        final int halfWidth = mDrawable.getIntrinsicWidth() / 2;
        final int halfHeight = mDrawable.getIntrinsicHeight() / 2;
        final View field = new View(mActivity) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (int i = 0; i < count; i++) {
                    int x = (int) (startX + speedX[i] * elapsed[0]);
                    int y = (int) (startY + speedY[i] * elapsed[0]);
                    mDrawable.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
                    mDrawable.draw(canvas);
                }
            }
        };
        parent.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive).setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                elapsed[0] = (float) animation.getAnimatedValue();
                field.invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(field);
            }
        });
        animator.start();
    }
}
