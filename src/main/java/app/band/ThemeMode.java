package app.band;

/** The saved theme choice; key is what the theme_mode setting stores. */
public enum ThemeMode {
    SYSTEM("system"),
    LIGHT("light"),
    DARK("dark"),
    /** Dark with black backgrounds. */
    AMOLED("amoled");

    public final String key;

    ThemeMode(String key) {
        this.key = key;
    }
}
