// Stands in for the UI toolkit's light and dark colour-scheme factories; a role whose mask bit is set takes its default.
package app.band;

public final class ThemeColorSchemes {
    private ThemeColorSchemes() {}

    /** Where each factory argument goes in the scheme (the factories put surfaceDim after the containers). */
    private static final int[] PLACE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 31, 32, 33, 34, 35, 30, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47};

    public static ThemeColorScheme light(
            long primary,
            long onPrimary,
            long primaryContainer,
            long onPrimaryContainer,
            long inversePrimary,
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
            long surfaceTint,
            long inverseSurface,
            long inverseOnSurface,
            long error,
            long onError,
            long errorContainer,
            long onErrorContainer,
            long outline,
            long outlineVariant,
            long scrim,
            long surfaceBright,
            long surfaceContainer,
            long surfaceContainerHigh,
            long surfaceContainerHighest,
            long surfaceContainerLow,
            long surfaceContainerLowest,
            long surfaceDim,
            long primaryFixed,
            long primaryFixedDim,
            long onPrimaryFixed,
            long onPrimaryFixedVariant,
            long secondaryFixed,
            long secondaryFixedDim,
            long onSecondaryFixed,
            long onSecondaryFixedVariant,
            long tertiaryFixed,
            long tertiaryFixedDim,
            long onTertiaryFixed,
            long onTertiaryFixedVariant,
            int mask0, int mask1) {
        return build(new long[]{primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, surfaceTint, inverseSurface, inverseOnSurface, error, onError, errorContainer, onErrorContainer, outline, outlineVariant, scrim, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant}, mask0, mask1, false);
    }

    public static ThemeColorScheme dark(
            long primary,
            long onPrimary,
            long primaryContainer,
            long onPrimaryContainer,
            long inversePrimary,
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
            long surfaceTint,
            long inverseSurface,
            long inverseOnSurface,
            long error,
            long onError,
            long errorContainer,
            long onErrorContainer,
            long outline,
            long outlineVariant,
            long scrim,
            long surfaceBright,
            long surfaceContainer,
            long surfaceContainerHigh,
            long surfaceContainerHighest,
            long surfaceContainerLow,
            long surfaceContainerLowest,
            long surfaceDim,
            long primaryFixed,
            long primaryFixedDim,
            long onPrimaryFixed,
            long onPrimaryFixedVariant,
            long secondaryFixed,
            long secondaryFixedDim,
            long onSecondaryFixed,
            long onSecondaryFixedVariant,
            long tertiaryFixed,
            long tertiaryFixedDim,
            long onTertiaryFixed,
            long onTertiaryFixedVariant,
            int mask0, int mask1) {
        return build(new long[]{primary, onPrimary, primaryContainer, onPrimaryContainer, inversePrimary, secondary, onSecondary, secondaryContainer, onSecondaryContainer, tertiary, onTertiary, tertiaryContainer, onTertiaryContainer, background, onBackground, surface, onSurface, surfaceVariant, onSurfaceVariant, surfaceTint, inverseSurface, inverseOnSurface, error, onError, errorContainer, onErrorContainer, outline, outlineVariant, scrim, surfaceBright, surfaceContainer, surfaceContainerHigh, surfaceContainerHighest, surfaceContainerLow, surfaceContainerLowest, surfaceDim, primaryFixed, primaryFixedDim, onPrimaryFixed, onPrimaryFixedVariant, secondaryFixed, secondaryFixedDim, onSecondaryFixed, onSecondaryFixedVariant, tertiaryFixed, tertiaryFixedDim, onTertiaryFixed, onTertiaryFixedVariant}, mask0, mask1, true);
    }

    private static ThemeColorScheme build(long[] given, int mask0, int mask1, boolean dark) {
        long[] roles = new long[48];
        boolean[] byDefault = new boolean[48];
        for (int i = 0; i < 48; i++) {
            byDefault[PLACE[i]] = ((i < 32 ? mask0 : mask1) & (1 << (i % 32))) != 0;
            roles[PLACE[i]] = given[i];
        }
        // The screens show only the error roles of those left to their defaults: the baseline error colours.
        long[] errors = dark
                ? new long[]{0xFFF2B8B5L, 0xFF601410L, 0xFF8C1D18L, 0xFFF9DEDCL}
                : new long[]{0xFFB3261EL, 0xFFFFFFFFL, 0xFFF9DEDCL, 0xFF410E0BL};
        // Only the four error roles fall back to a default in this stub. Any other role whose mask
        // bit is set keeps whatever value was passed for it, while the toolkit's factories give
        // every such role its default colour.
        for (int i = 0; i < 4; i++) if (byDefault[22 + i]) roles[22 + i] = errors[i];
        return new ThemeColorScheme(roles);
    }
}
