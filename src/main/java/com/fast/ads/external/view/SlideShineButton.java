/*
 * Button that sweeps a tilted, translucent highlight band across its face, pauses, then repeats.
 * On attach a thread advances tick and posts an empty message to a main-looper handler. The
 * handler's invalidate makes onDraw place the band from tick.
 */
package com.fast.ads.external.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

@SuppressLint("DrawAllocation")
public class SlideShineButton extends Button {
    private int tick = 0;
    private int frameDelay = 30;//number of millisecond for each frame.
    private int period = 30;//number of frame for period
    private int shineWidth = 150;
    private Matrix matrix;
    private Paint paint;
    private boolean running = true;
    // the thread of the current attachment; one left from an earlier one ends at its next check
    private volatile Thread shineThread;
    private Handler handler;

    public SlideShineButton(Context context) {
        this(context, null);
    }

    public SlideShineButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShineButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Bound to the main looper, so invalidate runs on the UI thread even though the messages
        // come from the animation thread.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                invalidate();
            }
        };

        matrix = new Matrix();
        matrix.setRotate(40);
        paint = new Paint();
        paint.setAntiAlias(true);
    }


    @Override
    protected void onAttachedToWindow() {
        running = true;
        (shineThread = new ShineAnimationThread()).start();
        super.onAttachedToWindow();
    }


    @Override
    protected void onDetachedFromWindow() {
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: with width 300 and shineWidth 75, (300 + 150) / 30 gives a step of 15.
        // This line uses shineWidth from the previous draw, which is 150 on the first.
        float step = (this.getWidth() + 2 * shineWidth) / period;
        // tick cycles through 31 to 59 and is then reset to 30, so count covers 0 to 29 once per
        // sweep.
        int count = (tick - 1) % period;
        shineWidth = this.getWidth() / 4;
        // 0xfafafa has zero alpha and 0x80fafafa half alpha, so the band is near-white and fades
        // out at both edges. With step 15 and count 10, the band spans x from 150 to 225.
        LinearGradient linearGradient = new LinearGradient(
                shineWidth + count * step, 0, count * step, 0,
                new int[]{0xfafafa, 0x80fafafa, 0xfafafa},
                new float[]{0, 0.5f, 1},
                Shader.TileMode.CLAMP);

        linearGradient.setLocalMatrix(matrix);
        paint.setShader(linearGradient);
        canvas.drawPaint(paint);
    }

    @Override
    protected void onFinishInflate() {
        // The thread starts on attach alone: only a detach stops it.
        super.onFinishInflate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    class ShineAnimationThread extends Thread {
        public ShineAnimationThread() {
            // Set on the attaching thread, so each attach restarts the sweep from its beginning.
            tick = period;
        }

        @Override
        public void run() {
            try {
                while (running && shineThread == this) {
                    tick++;
                    sleep(frameDelay);
                    // With period 30 and frameDelay 30, one sweep takes about 900 ms before the
                    // extra 1000 ms pause.
                    if (tick > 0 && tick % period == 0) {
                        sleep(1000);//pause between two shine sweeps.
                        tick = period;
                    }
                    handler.obtainMessage().sendToTarget();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
