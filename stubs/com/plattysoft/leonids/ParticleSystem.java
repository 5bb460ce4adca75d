// Stand-in for Leonids' ParticleSystem (a particle renderer): emit draws a short burst of the drawable over the activity's window.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float speedMin, speedMax, rotationSpeed, acceleration;
    private int angleMin, angleMax, accelerationAngle;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = activity.getDrawable(drawableResId);
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Emits particlesPerSecond for emittingTime ms from the screen point (emitterX, emitterY). */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int[] origin = new int[2];
        root.getLocationOnScreen(origin);
        // Caps the whole burst at maxParticles and never reuses a particle, while Leonids caps
        // only the particles alive at once and recycles them, so its bursts keep the full rate;
        // for example, 100 per second for 500 ms gives 50 here, and any rate times time under 1000
        // still gives one particle.
        int count = Math.max(1, Math.min(maxParticles, particlesPerSecond * emittingTime / 1000));
        Field field = new Field(activity, emitterX - origin[0], emitterY - origin[1], count, emittingTime);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.postDelayed(() -> root.removeView(field), emittingTime + timeToLive);
    }

    private class Field extends View {
        private final float x0, y0, ax, ay;
        private final float[] vx, vy;
        private final long[] delay;
        private final long start = SystemClock.uptimeMillis();

        Field(Context context, float x0, float y0, int count, int emittingTime) {
            super(context);
            this.x0 = x0;
            this.y0 = y0;
            double accel = Math.toRadians(accelerationAngle);
            ax = (float) (acceleration * Math.cos(accel));
            ay = (float) (acceleration * Math.sin(accel));
            vx = new float[count];
            vy = new float[count];
            delay = new long[count];
            for (int i = 0; i < count; i++) {
                double speed = speedMin + random.nextFloat() * (speedMax - speedMin);
                double angle = Math.toRadians(angleMin + random.nextInt(angleMax - angleMin + 1));
                vx[i] = (float) (speed * Math.cos(angle));
                vy[i] = (float) (speed * Math.sin(angle));
                delay[i] = (long) i * emittingTime / count;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            long elapsed = SystemClock.uptimeMillis() - start;
            int w = drawable.getIntrinsicWidth() / 2, h = drawable.getIntrinsicHeight() / 2;
            drawable.setBounds(-w, -h, w, h);
            for (int i = 0; i < delay.length; i++) {
                long t = elapsed - delay[i];
                if (t < 0 || t > timeToLive) continue;
                canvas.save();
                canvas.translate(x0 + vx[i] * t + ax * t * t / 2, y0 + vy[i] * t + ay * t * t / 2);
                canvas.rotate(rotationSpeed * t / 1000f);
                drawable.draw(canvas);
                canvas.restore();
            }
            postInvalidateOnAnimation();
        }
    }
}
