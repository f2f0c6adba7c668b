package app.band;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.emoji2.text.EmojiCompatInitializer;

/**
 * Posts a delayed task on the main looper when notified, then detaches itself from its host.
 */
public final class EmojiCompatStarter implements HostObserver {
    public final ObserverHost config;

    public EmojiCompatStarter(EmojiCompatInitializer initializer,
                                   ObserverHost config) {
        this.config = config;
    }

    @Override
    public final void init() {
        Runnable warmupTask = new DelayedTask((byte) 0);
        long delayMs = 500L;
        // From API 28 the handler comes from HandlerCompat.createAsync; older versions use a plain
        // main-looper Handler.
        Handler handler = (Build.VERSION.SDK_INT >= 28)
                ? HandlerCompat.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());
        // The task runs on the main thread about 500 ms later.
        handler.postDelayed(warmupTask, delayMs);

        ObserverHost config = this.config;
        // Detaching after posting does not cancel the queued task.
        config.detach(this);
    }

}
