// Stands in for androidx.emoji2's delayed load task: loads the emoji font where the app has configured EmojiCompat.
package app.band;

import androidx.emoji2.text.EmojiCompat;

public final class DelayedTask implements Runnable {
    public final byte kind;

    public DelayedTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        if (EmojiCompat.isConfigured()) EmojiCompat.get().load();
    }
}
