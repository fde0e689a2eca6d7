package torsavio.yarapps.com.bg_service;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer on the main looper. While it runs, onTick() is called at once and then every
 * TICK_INTERVAL ms. pause() stops the ticks and resume() continues a started timer; start() on a
 * running timer changes nothing. onFinish() is called when the ticks end for good, that is when
 * the main looper no longer takes a new tick (it is quitting). Callers use it from the main thread.
 */
public abstract class Timer {

    private static final long TICK_INTERVAL = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;
    private boolean running = false;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            onTick();
            if (running) {
                schedule(TICK_INTERVAL);
            }
        }
    };

    public Timer() {
    }

    public void start() {
        started = true;
        if (running) {
            return;
        }
        running = true;
        schedule(0);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Continues a timer that was started and then paused. A timer that was never started stays
     * stopped.
     */
    public void resume() {
        if (!started || running) {
            return;
        }
        running = true;
        schedule(0);
    }

    public boolean isRunning() {
        return running;
    }

    private void schedule(long delay) {
        // Only one tick is ever queued, so the interval cannot shrink.
        handler.removeCallbacks(tickRunnable);
        if (!handler.postDelayed(tickRunnable, delay)) {
            running = false;
            started = false;
            onFinish();
        }
    }

    protected abstract void onTick();

    protected abstract void onFinish();
}
