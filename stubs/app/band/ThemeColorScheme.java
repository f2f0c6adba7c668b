// Stands in for the UI toolkit's colour scheme: its roles (ARGB in a long) in the toolkit's order, with the screens' names on top.
package app.band;

public final class ThemeColorScheme extends ColorSet {
    /** primary ... surfaceContainerLowest, then the twelve fixed roles: 48 in all. */
    final long[] roles;
    public final long primary;
    public final long onPrimary;
    public final long primaryContainer;
    public final long onPrimaryContainer;
    public final long inversePrimary;
    public final long secondary;
    public final long onSecondary;
    public final long secondaryContainer;
    public final long onSecondaryContainer;
    public final long tertiary;
    public final long onTertiary;
    public final long tertiaryContainer;
    public final long onTertiaryContainer;
    public final long background;
    public final long onBackground;
    public final long surface;
    public final long onSurface;
    public final long surfaceVariant;
    public final long onSurfaceVariant;
    public final long surfaceTint;
    public final long inverseSurface;
    public final long inverseOnSurface;
    public final long error;
    public final long onError;
    public final long errorContainer;
    public final long onErrorContainer;
    public final long outline;
    public final long outlineVariant;
    public final long scrim;
    public final long surfaceBright;
    public final long surfaceDim;
    public final long surfaceContainer;
    public final long surfaceContainerHigh;
    public final long surfaceContainerHighest;
    public final long surfaceContainerLow;
    public final long surfaceContainerLowest;

    ThemeColorScheme(long[] roles) {
        super(roles[16], roles[14], roles[18], roles[0], roles[1], roles[31], roles[27]);
        this.roles = roles;
        primary = roles[0];
        onPrimary = roles[1];
        primaryContainer = roles[2];
        onPrimaryContainer = roles[3];
        inversePrimary = roles[4];
        secondary = roles[5];
        onSecondary = roles[6];
        secondaryContainer = roles[7];
        onSecondaryContainer = roles[8];
        tertiary = roles[9];
        onTertiary = roles[10];
        tertiaryContainer = roles[11];
        onTertiaryContainer = roles[12];
        background = roles[13];
        onBackground = roles[14];
        surface = roles[15];
        onSurface = roles[16];
        surfaceVariant = roles[17];
        onSurfaceVariant = roles[18];
        surfaceTint = roles[19];
        inverseSurface = roles[20];
        inverseOnSurface = roles[21];
        error = roles[22];
        onError = roles[23];
        errorContainer = roles[24];
        onErrorContainer = roles[25];
        outline = roles[26];
        outlineVariant = roles[27];
        scrim = roles[28];
        surfaceBright = roles[29];
        surfaceDim = roles[30];
        surfaceContainer = roles[31];
        surfaceContainerHigh = roles[32];
        surfaceContainerHighest = roles[33];
        surfaceContainerLow = roles[34];
        surfaceContainerLowest = roles[35];
    }

    /** The positions of copyWith's roles in the scheme, which its mask bits name. */
    private static final int[] COPIED = {0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 26, 27, 31, 32, 33, 34, 35};

    /** base with the given roles; a role whose mask bit is set keeps base's colour. */
    public static ThemeColorScheme copyWith(ThemeColorScheme base,
            long primary,
            long onPrimary,
            long primaryContainer,
            long onPrimaryContainer,
            long secondary,
            long onSecondary,
            long secondaryContainer,
            long onSecondaryContainer,
            long tertiary,
            long onTertiary,
            long tertiaryContainer,
            long onTertiaryContainer,
            long background,
            long onBackground,
            long surface,
            long onSurface,
            long surfaceVariant,
            long onSurfaceVariant,
            long outline,
            long outlineVariant,
            long surfaceContainer,
            long surfaceContainerHigh,
            long surfaceContainerHighest,
            long surfaceContainerLow,
            long surfaceContainerLowest,
            int mask0, int mask1) {
        long[] given = {primary, onPrimary, primaryContainer, onPrimaryContainer, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, outline, outlineVariant, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest};
        // Roles that copyWith takes no parameter for, such as inversePrimary, surfaceTint and the
        // error roles, always keep base's colour here. The toolkit's copy takes every role.
        long[] roles = base.roles.clone();
        for (int i = 0; i < COPIED.length; i++) {
            int at = COPIED[i];
            int mask = at < 32 ? mask0 : mask1;
            if ((mask & (1 << (at % 32))) == 0) roles[at] = given[i];
        }
        return new ThemeColorScheme(roles);
    }
}
