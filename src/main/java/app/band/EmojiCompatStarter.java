package app.band;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.HandlerCompat;
import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Posts a delayed task on the main looper when its lifecycle resumes, then stops observing it.
 */
public final class EmojiCompatStarter implements DefaultLifecycleObserver {
    public final Lifecycle lifecycle;

    public EmojiCompatStarter(EmojiCompatInitializer initializer,
                                   Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        Runnable warmupTask = new DelayedTask((byte) 0);
        long delayMs = 500L;
        // From API 28 the handler comes from HandlerCompat.createAsync; older versions use a plain
        // main-looper Handler.
        Handler handler = (Build.VERSION.SDK_INT >= 28)
                ? HandlerCompat.createAsync(Looper.getMainLooper())
                : new Handler(Looper.getMainLooper());
        // The task runs on the main thread about 500 ms later.
        handler.postDelayed(warmupTask, delayMs);

        // Detaching after posting does not cancel the queued task.
        lifecycle.removeObserver(this);
    }

}
