/*
 * Builds the app theme's colors, shapes and typography and provides them to a content block
 * through a composer. A static initializer builds bundled light and dark color schemes, five
 * rounded shapes and eight text styles once, when the class loads. applyMaterialTheme first
 * settles dark or light from the ThemeMode ordinal, consulting the configuration's night bits for
 * ordinal 0. It then takes dynamic system colors on API 31 and up when asked, or else a bundled
 * scheme. It can override surfaces for AMOLED, animates 25 color roles toward the chosen scheme
 * and schedules a view side effect before calling ThemeHost.provide. Composer calls must stay
 * paired: each branch closes the replace group it opens, and the restart group is closed on both
 * the run and the skip path.
 */
package app.band;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Holds only static state: the four fields are assigned once in the static initializer and only
 * read afterwards, by applyMaterialTheme.
 */
public abstract class MaterialThemeDefaults {

    /**
     * Bundled light scheme built from fixed color literals; used when dynamicColor is false or the
     * API level is below 31 and the theme resolves to light.
     */
    public static final ThemeColorScheme lightColors;

    /**
     * Bundled dark counterpart of lightColors, chosen under the same conditions when isDark stays
     * true.
     */
    public static final ThemeColorScheme darkColors;

    /**
     * Shared by every theme mode and passed unchanged to ThemeHost.provide.
     */
    public static final ShapeSet shapes;

    /**
     * Like shapes, one instance serves every theme mode and goes to ThemeHost.provide as is.
     */
    public static final TypographySet typography;

    static {
        // Arguments are positional: each ColorMath.color literal fills the role slot that
        // ThemeColorSchemes.light defines for its position, so inserting or dropping one argument
        // shifts every later role.
        lightColors = ThemeColorSchemes.light(
                ColorMath.color(4279135854L), ColorMath.color(4294967295L),
                ColorMath.color(4292210671L), ColorMath.color(4278594090L), 0L,
                ColorMath.color(4282868839L), ColorMath.color(4294967295L),
                ColorMath.color(4292668395L), ColorMath.color(4279117096L),
                ColorMath.color(4282605716L), ColorMath.color(4294967295L),
                ColorMath.color(4292732664L), ColorMath.color(4279050564L),
                ColorMath.color(4294376186L), ColorMath.color(4279639582L),
                ColorMath.color(4294376186L), ColorMath.color(4279639582L),
                ColorMath.color(4292667367L), ColorMath.color(4282601809L), 0L, 0L, 0L,
                ColorMath.color(4290386458L), ColorMath.color(4294967295L),
                ColorMath.color(4294697181L), ColorMath.color(4282449922L),
                ColorMath.color(4285496958L), ColorMath.color(4290825934L), 0L, 0L,
                ColorMath.color(4293456112L), ColorMath.color(4292930282L),
                ColorMath.color(4292338659L), ColorMath.color(4293916149L),
                ColorMath.color(4294967295L),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 808976400, 65528);

        // Same positional layout as the light call, with dark values in the same slots and the
        // same two trailing ints.
        darkColors = ThemeColorSchemes.dark(
                ColorMath.color(4284340437L), ColorMath.color(4278204215L),
                ColorMath.color(4279062094L), ColorMath.color(4289262320L), 0L,
                ColorMath.color(4289318096L), ColorMath.color(4279383096L),
                ColorMath.color(4280830542L), ColorMath.color(4291881452L),
                ColorMath.color(4289972216L), ColorMath.color(4278857322L),
                ColorMath.color(4280370048L), ColorMath.color(4292732666L),
                ColorMath.color(4279112982L), ColorMath.color(4293127404L),
                ColorMath.color(4279112982L), ColorMath.color(4293127404L),
                ColorMath.color(4282009929L), ColorMath.color(4290892497L), 0L, 0L, 0L,
                ColorMath.color(4294948011L), ColorMath.color(4285071365L),
                ColorMath.color(4287823882L), ColorMath.color(4294957782L),
                ColorMath.color(4287340190L), ColorMath.color(4282273359L), 0L, 0L,
                ColorMath.color(4279969062L), ColorMath.color(4280561713L),
                ColorMath.color(4281285694L), ColorMath.color(4279574047L),
                ColorMath.color(4278783760L),
                0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 808976400, 65528);

        // Corner sizes rise by 6 at each step, from 10 for extraSmall to 34 for extraLarge, and
        // ShapeSet takes them smallest first.
        RoundedShape extraSmall = Shapes.rounded(10.0F);
        RoundedShape small = Shapes.rounded(16.0F);
        RoundedShape medium = Shapes.rounded(22.0F);
        RoundedShape large = Shapes.rounded(28.0F);
        RoundedShape extraLarge = Shapes.rounded(34.0F);
        shapes = new ShapeSet(extraSmall, small, medium, large, extraLarge);

        // Local aliases for the five type families; the styles below draw on them, and smallFamily
        // serves two styles.
        TypeFamily displayFamily = TypeFamily.display;
        TypeFamily headlineFamily = TypeFamily.headline;
        TypeFamily bodyFamily = TypeFamily.body;
        TypeFamily smallFamily = TypeFamily.small;
        TypeFamily labelFamily = TypeFamily.label;

        // The second and sixth arguments come from TextUnits.sp: 32 and 38 here. The gap of 6
        // holds for every style down to bodyMedium (14 and 20), while labelMedium uses 12 and 16.
        // Only this style and displayMedium pass a negative TextUnits.spDouble in the fourth slot;
        // the rest pass 0L.
        TextStyle displayLarge = new TextStyle(0L, TextUnits.sp(32), displayFamily, TextUnits.spDouble(-0.5), 0, TextUnits.sp(38), 16646009);
        // displayMedium and displaySmall use headlineFamily; displayLarge is the only style on
        // displayFamily.
        TextStyle displayMedium = new TextStyle(0L, TextUnits.sp(24), headlineFamily, TextUnits.spDouble(-0.25), 0, TextUnits.sp(30), 16646009);
        TextStyle displaySmall = new TextStyle(0L, TextUnits.sp(20), headlineFamily, 0L, 0, TextUnits.sp(26), 16646137);

        // headlineMedium and headlineSmall share the sizes 16 and 22 and differ only in family,
        // bodyFamily against smallFamily.
        TextStyle headlineMedium = new TextStyle(0L, TextUnits.sp(16), bodyFamily, 0L, 0, TextUnits.sp(22), 16646137);
        TextStyle headlineSmall = new TextStyle(0L, TextUnits.sp(16), smallFamily, 0L, 0, TextUnits.sp(22), 16646137);

        // titleMedium shares its 14 and 20 sizes with bodyMedium and its family with
        // headlineSmall.
        TextStyle titleMedium = new TextStyle(0L, TextUnits.sp(14), smallFamily, 0L, 0, TextUnits.sp(20), 16646137);

        TextStyle bodyMedium = new TextStyle(0L, TextUnits.sp(14), bodyFamily, 0L, 0, TextUnits.sp(20), 16646137);
        // labelMedium is the smallest style and the only one on labelFamily.
        TextStyle labelMedium = new TextStyle(0L, TextUnits.sp(12), labelFamily, 0L, 0, TextUnits.sp(16), 16646137);

        // Passed positionally; swapping two style arguments silently swaps the styles the theme
        // exposes under those slots.
        typography = new TypographySet(
                displayLarge,
                displayMedium,
                displaySmall,
                headlineMedium,
                headlineSmall,
                titleMedium,
                bodyMedium,
                labelMedium,
                18731
        );
    }

    /**
     * Picks, animates and provides the theme for content inside one restart group. theme selects
     * the light or dark decision by its ordinal, and dynamicColor requests system colors on API 31
     * and later. changed carries the caller's change bits, which are merged with this call's own
     * checks. Every step reads from or writes to composer, so the method only works during a
     * composer pass. An ordinal above 3 throws NoWhenBranchMatchedException.
     */
    public static final void applyMaterialTheme(final ThemeMode theme, final boolean dynamicColor, final ComposableContent content, UiComposer composer, final int changed) {
        // Opens the group closed by endRestartGroup at the end; every path except the
        // unmapped-ordinal throw reaches that close.
        composer.startRestartGroup(749332616);
        // Merges change bits: 4 if the theme ordinal changed and 2 if not, 32 or 16 likewise for
        // dynamicColor, all ORed with changed. Example: with neither argument changed and changed
        // equal to 128, dirty is 2 or 128 or 16, which is 146.
        int dirty = (composer.changedInt(theme.ordinal()) ? 4 : 2) | changed | (composer.changedFlag(dynamicColor) ? 32 : 16);
        // Mask 147 keeps bits 1, 2, 16 and 128. The second argument is false only when bits 2, 16
        // and 128 are set and bit 1 is clear, as in the 146 example. A changed theme sets 4
        // instead of 2 and makes it true, unless the caller's changed already carries bit 2. Bit 1
        // is also passed alone as the first argument.
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // Starts dark; only ordinal 1 and ordinal 0 under a non-night configuration set it to
            // false, so ordinals 2 and 3 stay dark.
            boolean isDark = true;
            switch (theme.ordinal()) {
                case 0:
                    // Follow the system night mode
                    composer.startReplaceGroup(-1445856099);
                    // uiMode & 48 keeps Configuration's night-mode bits, and any value other than
                    // 32, the night setting, counts as light. Example: uiMode 33 masks to 32 and
                    // stays dark, while uiMode 17 masks to 16 and turns light.
                    if ((((Configuration) composer.currentValue(AndroidLocals.configuration)).uiMode & 48) != 32) {
                        isDark = false;
                    }
                    // Ends the group before break so this branch leaves its starts and ends
                    // paired.
                    composer.end(false);
                    break;
                case 1:
                    // The group is empty but still opened and closed, giving this branch its own
                    // key.
                    composer.startReplaceGroup(-1871816760);
                    composer.end(false);
                    isDark = false;
                    break;
                case 2:
                case 3:
                    // Ordinals 2 and 3 share one group key and leave isDark true.
                    composer.startReplaceGroup(-1871767197);
                    composer.end(false);
                    break;
                default:
                    // Ends its group before throwing, so the replace group is paired even on this
                    // path; the restart group stays open when the exception leaves.
                    composer.startReplaceGroup(-1445857468);
                    composer.end(false);
                    // Ordinals beyond 3 have no mapping.
                    throw new NoWhenBranchMatchedException();
            }

            // Read before the color branch, though only the dynamic-color paths use it.
            Context context = (Context) composer.currentValue(AndroidLocals.context);
            ThemeColorScheme baseColors;

            // Dynamic colors need both the flag and API 31 or later; when either is missing, the
            // bundled schemes are used. Within the dynamic path, API 34 and up read each role from
            // a system color resource, while 31 to 33 pick roles from the DynamicPalettes tonal
            // palette.
            if (dynamicColor && Build.VERSION.SDK_INT >= 31) {
                if (isDark) {
                    // The per-role android.R.color system resources used here exist from API 34,
                    // hence the palette fallback for older levels.
                    if (Build.VERSION.SDK_INT >= 34) {
                        // Slot order follows ThemeColorSchemes.dark. Some slots take light-side
                        // resources even in the dark scheme: system_primary_light in the fifth
                        // slot, and later system_surface_light with system_on_surface_light.
                        baseColors = ThemeColorSchemes.dark(
                                ResourceColors.colorOf(context, android.R.color.system_primary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_primary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_primary_light),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_background_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_background_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_variant_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_variant_dark),
                                ResourceColors.colorOf(context, android.R.color.system_primary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_light),
                                0L, 0L, 0L, 0L,
                                ResourceColors.colorOf(context, android.R.color.system_outline_dark),
                                ResourceColors.colorOf(context, android.R.color.system_outline_variant_dark),
                                0L,
                                ResourceColors.colorOf(context, android.R.color.system_surface_bright_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_high_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_highest_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_low_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_lowest_dark),
                                ResourceColors.colorOf(context, android.R.color.system_surface_dim_dark),
                                ResourceColors.colorOf(context, android.R.color.system_primary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_primary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_fixed_variant),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_fixed_variant),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_fixed_variant),
                                331350016, 0
                        );
                    } else {
                        // Positions match the API 34 call: primary80, primary20, primary30 and
                        // primary90 fill the four primary slots, and secondary and tertiary follow
                        // the same pattern. neutral6 fills both background and surface, with
                        // neutral90 on top.
                        SystemTonalPalette tpc = DynamicPalettes.fromContext(context);
                        baseColors = ThemeColorSchemes.dark(
                                tpc.primary80, tpc.primary20, tpc.primary30, tpc.primary90, tpc.primary40,
                                tpc.secondary80, tpc.secondary20, tpc.secondary30, tpc.secondary90,
                                tpc.tertiary80, tpc.tertiary20, tpc.tertiary30, tpc.tertiary90,
                                tpc.neutral6, tpc.neutral90, tpc.neutral6, tpc.neutral90,
                                tpc.neutralVariant30, tpc.neutralVariant80,
                                tpc.primary80, tpc.neutral90, tpc.neutral20, 0L, 0L, 0L, 0L,
                                tpc.neutralVariant60, tpc.neutralVariant30, tpc.neutral0, tpc.neutral24,
                                tpc.neutral12, tpc.neutral17, tpc.neutral22, tpc.neutral10, tpc.neutral4, tpc.neutral6,
                                tpc.primary90, tpc.primary80, tpc.primary10, tpc.primary30,
                                tpc.secondary90, tpc.secondary80, tpc.secondary10, tpc.secondary30,
                                tpc.tertiary90, tpc.tertiary80, tpc.tertiary10, tpc.tertiary30,
                                62914560, 0
                        );
                    }
                } else {
                    // Mirrors the dark resource call with _light and _dark swapped in each slot;
                    // the fixed and fixed_dim resources are the same in both.
                    if (Build.VERSION.SDK_INT >= 34) {
                        baseColors = ThemeColorSchemes.light(
                                ResourceColors.colorOf(context, android.R.color.system_primary_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_light),
                                ResourceColors.colorOf(context, android.R.color.system_primary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_primary_dark),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_light),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_light),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_background_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_background_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_variant_light),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_variant_light),
                                ResourceColors.colorOf(context, android.R.color.system_primary_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_dark),
                                ResourceColors.colorOf(context, android.R.color.system_on_surface_dark),
                                0L, 0L, 0L, 0L,
                                ResourceColors.colorOf(context, android.R.color.system_outline_light),
                                ResourceColors.colorOf(context, android.R.color.system_outline_variant_light),
                                0L,
                                ResourceColors.colorOf(context, android.R.color.system_surface_bright_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_high_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_highest_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_low_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_container_lowest_light),
                                ResourceColors.colorOf(context, android.R.color.system_surface_dim_light),
                                ResourceColors.colorOf(context, android.R.color.system_primary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_primary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_primary_fixed_variant),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_secondary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_secondary_fixed_variant),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_tertiary_fixed_dim),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_fixed),
                                ResourceColors.colorOf(context, android.R.color.system_on_tertiary_fixed_variant),
                                331350016, 0
                        );
                    } else {
                        // Light counterpart of the palette call: the main roles use 40, 100, 90
                        // and 10 of each accent palette, and neutral98 fills background and
                        // surface.
                        SystemTonalPalette tpc = DynamicPalettes.fromContext(context);
                        baseColors = ThemeColorSchemes.light(
                                tpc.primary40, tpc.primary100, tpc.primary90, tpc.primary10, tpc.primary80,
                                tpc.secondary40, tpc.secondary100, tpc.secondary90, tpc.secondary10,
                                tpc.tertiary40, tpc.tertiary100, tpc.tertiary90, tpc.tertiary10,
                                tpc.neutral98, tpc.neutral10, tpc.neutral98, tpc.neutral10,
                                tpc.neutralVariant90, tpc.neutralVariant30,
                                tpc.primary40, tpc.neutral20, tpc.neutral95, 0L, 0L, 0L, 0L,
                                tpc.neutralVariant50, tpc.neutralVariant80, tpc.neutral0, tpc.neutral98,
                                tpc.neutral94, tpc.neutral92, tpc.neutral90, tpc.neutral96, tpc.neutral100, tpc.neutral87,
                                tpc.primary90, tpc.primary80, tpc.primary10, tpc.primary30,
                                tpc.secondary90, tpc.secondary80, tpc.secondary10, tpc.secondary30,
                                tpc.tertiary90, tpc.tertiary80, tpc.tertiary10, tpc.tertiary30,
                                62914560, 0
                        );
                    }

                    // Soften the light dynamic scheme by blending its roles towards fixed tints
                    long tintedSurface = ColorMath.lerp(baseColors.background, ColorMath.color(4294507002L), 0.45F);
                    // These blends run only for the light dynamic scheme, on either API path; dark
                    // and bundled schemes skip them. The third argument falls as the container
                    // level rises: 0.45 for low, 0.42 for the base container, 0.4 for high and
                    // 0.38 for highest.
                    long tintedContainerLow = ColorMath.lerp(baseColors.surfaceContainerLow, ColorMath.color(4294046709L), 0.45F);
                    long tintedContainer = ColorMath.lerp(baseColors.surfaceContainer, ColorMath.color(4293586672L), 0.42F);
                    long tintedContainerHigh = ColorMath.lerp(baseColors.surfaceContainerHigh, ColorMath.color(4293126122L), 0.4F);
                    long tintedContainerHighest = ColorMath.lerp(baseColors.surfaceContainerHighest, ColorMath.color(4292600036L), 0.38F);
                    // Accent roles take smaller third arguments than the surfaces do: 0.14 for
                    // primary here and 0.16 for secondary and tertiary below.
                    long tintedPrimary = ColorMath.lerp(baseColors.primary, ColorMath.color(4281285440L), 0.14F);
                    // The blend target is tintedContainerHigh, so this must come after that value
                    // is computed; the secondary and tertiary containers below reuse the same
                    // target.
                    long tintedPrimaryContainer = ColorMath.lerp(baseColors.primaryContainer, tintedContainerHigh, 0.48F);
                    // Both values come from the untinted scheme. onSurface is the target each
                    // on-container role is pulled toward, with third arguments of 0.22, 0.2 and
                    // 0.22.
                    long onPrimaryContainer = baseColors.onPrimaryContainer;
                    long onSurface = baseColors.onSurface;
                    // copyWith is positional, as the trailing role comments show. tintedSurface
                    // fills both background and surface, and outlineVariant is blended 0.3 toward
                    // tintedContainerHighest.
                    baseColors = ThemeColorScheme.copyWith(baseColors,
                            tintedPrimary, // primary
                            0L, // onPrimary
                            tintedPrimaryContainer, // primaryContainer
                            ColorMath.lerp(onPrimaryContainer, onSurface, 0.22F), // onPrimaryContainer
                            ColorMath.lerp(baseColors.secondary, ColorMath.color(4282732629L), 0.16F), // secondary
                            0L, // onSecondary
                            ColorMath.lerp(baseColors.secondaryContainer, tintedContainerHigh, 0.45F), // secondaryContainer
                            ColorMath.lerp(baseColors.onSecondaryContainer, onSurface, 0.2F), // onSecondaryContainer
                            ColorMath.lerp(baseColors.tertiary, ColorMath.color(4282272857L), 0.16F), // tertiary
                            0L, // onTertiary
                            ColorMath.lerp(baseColors.tertiaryContainer, tintedContainerHigh, 0.48F), // tertiaryContainer
                            ColorMath.lerp(baseColors.onTertiaryContainer, onSurface, 0.22F), // onTertiaryContainer
                            tintedSurface, // background
                            0L, // onBackground
                            tintedSurface, // surface
                            0L, // onSurface
                            0L, // surfaceVariant
                            0L, // onSurfaceVariant
                            0L, // outline
                            ColorMath.lerp(baseColors.outlineVariant, tintedContainerHighest, 0.3F), // outlineVariant
                            tintedContainer, // surfaceContainer
                            tintedContainerHigh, // surfaceContainerHigh
                            tintedContainerHighest, // surfaceContainerHighest
                            tintedContainerLow, // surfaceContainerLow
                            0L, // surfaceContainerLowest
                            2013217874, 65528
                    );
                }
            } else {
                // Reached when dynamicColor is false or the API level is below 31; isDark alone
                // picks the bundled scheme.
                baseColors = isDark ? darkColors : lightColors;
            }

            // Compared by identity with ThemeMode.AMOLED after every earlier choice, so the fixed
            // surface colors listed apply over a dynamic or bundled scheme alike, and also over
            // the light tinting.
            baseColors = theme == ThemeMode.AMOLED
                    ? ThemeColorScheme.copyWith(baseColors,
                            0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L,
                            ColorMath.color(4278190080L), // background
                            ColorMath.color(4294178807L), // onBackground
                            ColorMath.color(4278190080L), // surface
                            ColorMath.color(4294178807L), // onSurface
                            0L, // surfaceVariant
                            ColorMath.color(4291285971L), // onSurfaceVariant
                            ColorMath.color(4287865763L), // outline
                            ColorMath.color(4282008902L), // outlineVariant
                            ColorMath.color(4279639069L), // surfaceContainer
                            ColorMath.color(4280231720L), // surfaceContainerHigh
                            ColorMath.color(4280955958L), // surfaceContainerHighest
                            ColorMath.color(4279243797L), // surfaceContainerLow
                            ColorMath.color(4278190080L), // surfaceContainerLowest
                            1945772031, 65520
                    )
                    : baseColors;

            // One spec shared by all 25 animateColor calls below.
            DurationSpec materialColorSchemeSpec = Widgets.tween(240, 2, Easings.standard);

            // Animatable colors for each role
            ValueState animPrimary = ColorAnimations.animateColor(baseColors.primary, materialColorSchemeSpec, "primary", composer, 384, 8);
            // Each label matches the role it animates. These calls run unconditionally and in the
            // same order on every execution of the body.
            ValueState animOnPrimary = ColorAnimations.animateColor(baseColors.onPrimary, materialColorSchemeSpec, "onPrimary", composer, 384, 8);
            ValueState animPrimaryContainer = ColorAnimations.animateColor(baseColors.primaryContainer, materialColorSchemeSpec, "primaryContainer", composer, 384, 8);
            ValueState animOnPrimaryContainer = ColorAnimations.animateColor(baseColors.onPrimaryContainer, materialColorSchemeSpec, "onPrimaryContainer", composer, 384, 8);
            ValueState animSecondary = ColorAnimations.animateColor(baseColors.secondary, materialColorSchemeSpec, "secondary", composer, 384, 8);
            ValueState animOnSecondary = ColorAnimations.animateColor(baseColors.onSecondary, materialColorSchemeSpec, "onSecondary", composer, 384, 8);
            ValueState animSecondaryContainer = ColorAnimations.animateColor(baseColors.secondaryContainer, materialColorSchemeSpec, "secondaryContainer", composer, 384, 8);
            ValueState animOnSecondaryContainer = ColorAnimations.animateColor(baseColors.onSecondaryContainer, materialColorSchemeSpec, "onSecondaryContainer", composer, 384, 8);
            ValueState animTertiary = ColorAnimations.animateColor(baseColors.tertiary, materialColorSchemeSpec, "tertiary", composer, 384, 8);
            ValueState animOnTertiary = ColorAnimations.animateColor(baseColors.onTertiary, materialColorSchemeSpec, "onTertiary", composer, 384, 8);
            ValueState animTertiaryContainer = ColorAnimations.animateColor(baseColors.tertiaryContainer, materialColorSchemeSpec, "tertiaryContainer", composer, 384, 8);
            ValueState animOnTertiaryContainer = ColorAnimations.animateColor(baseColors.onTertiaryContainer, materialColorSchemeSpec, "onTertiaryContainer", composer, 384, 8);
            ValueState animBackground = ColorAnimations.animateColor(baseColors.background, materialColorSchemeSpec, "background", composer, 384, 8);
            ValueState animOnBackground = ColorAnimations.animateColor(baseColors.onBackground, materialColorSchemeSpec, "onBackground", composer, 384, 8);
            ValueState animSurface = ColorAnimations.animateColor(baseColors.surface, materialColorSchemeSpec, "surface", composer, 384, 8);
            ValueState animOnSurface = ColorAnimations.animateColor(baseColors.onSurface, materialColorSchemeSpec, "onSurface", composer, 384, 8);
            ValueState animSurfaceVariant = ColorAnimations.animateColor(baseColors.surfaceVariant, materialColorSchemeSpec, "surfaceVariant", composer, 384, 8);
            ValueState animOnSurfaceVariant = ColorAnimations.animateColor(baseColors.onSurfaceVariant, materialColorSchemeSpec, "onSurfaceVariant", composer, 384, 8);
            // The lowest container is animated before the other containers but passed last to
            // copyWith; the two orders are independent because values are carried by variable, not
            // by position.
            ValueState animSurfaceContainerLowest = ColorAnimations.animateColor(baseColors.surfaceContainerLowest, materialColorSchemeSpec, "surfaceContainerLowest", composer, 384, 8);
            ValueState animSurfaceContainerLow = ColorAnimations.animateColor(baseColors.surfaceContainerLow, materialColorSchemeSpec, "surfaceContainerLow", composer, 384, 8);
            ValueState animSurfaceContainer = ColorAnimations.animateColor(baseColors.surfaceContainer, materialColorSchemeSpec, "surfaceContainer", composer, 384, 8);
            ValueState animSurfaceContainerHigh = ColorAnimations.animateColor(baseColors.surfaceContainerHigh, materialColorSchemeSpec, "surfaceContainerHigh", composer, 384, 8);
            ValueState animSurfaceContainerHighest = ColorAnimations.animateColor(baseColors.surfaceContainerHighest, materialColorSchemeSpec, "surfaceContainerHighest", composer, 384, 8);
            ValueState animOutline = ColorAnimations.animateColor(baseColors.outline, materialColorSchemeSpec, "outline", composer, 384, 8);
            ValueState animOutlineVariant = ColorAnimations.animateColor(baseColors.outlineVariant, materialColorSchemeSpec, "outlineVariant", composer, 384, 8);

            // Replace the scheme's colors with the animated ones
            ThemeColorScheme animatedColorScheme = ThemeColorScheme.copyWith(baseColors,
                    ((BoxedColor) animPrimary.getValue()).value, // primary
                    ((BoxedColor) animOnPrimary.getValue()).value, // onPrimary
                    ((BoxedColor) animPrimaryContainer.getValue()).value,  // primaryContainer
                    ((BoxedColor) animOnPrimaryContainer.getValue()).value,  // onPrimaryContainer
                    ((BoxedColor) animSecondary.getValue()).value,    // secondary
                    ((BoxedColor) animOnSecondary.getValue()).value,// onSecondary
                    ((BoxedColor) animSecondaryContainer.getValue()).value,  // secondaryContainer
                    ((BoxedColor) animOnSecondaryContainer.getValue()).value, // onSecondaryContainer
                    ((BoxedColor) animTertiary.getValue()).value, // tertiary
                    ((BoxedColor) animOnTertiary.getValue()).value, // onTertiary
                    ((BoxedColor) animTertiaryContainer.getValue()).value,  // tertiaryContainer
                    ((BoxedColor) animOnTertiaryContainer.getValue()).value, // onTertiaryContainer
                    ((BoxedColor) animBackground.getValue()).value, // background
                    ((BoxedColor) animOnBackground.getValue()).value, // onBackground
                    ((BoxedColor) animSurface.getValue()).value, // surface
                    ((BoxedColor) animOnSurface.getValue()).value, // onSurface
                    ((BoxedColor) animSurfaceVariant.getValue()).value, // surfaceVariant
                    ((BoxedColor) animOnSurfaceVariant.getValue()).value, // onSurfaceVariant
                    ((BoxedColor) animOutline.getValue()).value, // outline
                    ((BoxedColor) animOutlineVariant.getValue()).value, // outlineVariant
                    ((BoxedColor) animSurfaceContainer.getValue()).value, // surfaceContainer
                    ((BoxedColor) animSurfaceContainerHigh.getValue()).value, // surfaceContainerHigh
                    ((BoxedColor) animSurfaceContainerHighest.getValue()).value, // surfaceContainerHighest
                    ((BoxedColor) animSurfaceContainerLow.getValue()).value, // surfaceContainerLow
                    ((BoxedColor) animSurfaceContainerLowest.getValue()).value, // surfaceContainerLowest
                    1945632784,
                    65520
            );

            // Reads the host View through the composer; in edit mode, which developer tools
            // report, the side effect below is left out.
            View view = (View) composer.currentValue(AndroidLocals.view);
            if (!view.isInEditMode()) {
                composer.startReplaceGroup(-1871129082);
                // The non-short-circuit | evaluates both checks on every pass; a different view
                // instance or a flipped isDark forces a new effect.
                boolean changed2 = composer.changedInstance(view) | composer.changedFlag(isDark);
                Object it = composer.rememberedValue();
                // EmptyHolder.EMPTY marks that nothing has been remembered yet, so the first pass
                // always creates the effect.
                if (changed2 || it == EmptyHolder.EMPTY) {
                    // Stored with updateRememberedValue, so later passes with the same view and
                    // isDark reuse this object instead of building another.
                    it = new ViewThemeEffect(view, isDark, (byte) 0);
                    composer.updateRememberedValue(it);
                }
                // The remembered value comes back as Object, so it is cast to Function0 before
                // sideEffect receives it.
                Effects.sideEffect((Function0<Unit>) it, composer);
                composer.end(false);
            } else {
                // Edit mode still opens and closes a group, under a key different from the live
                // path's.
                composer.startReplaceGroup(-1870802342);
                composer.end(false);
            }

            // Provides the animated scheme, not baseColors, together with the shared shapes and
            // typography, and renders content inside them.
            ThemeHost.provide(animatedColorScheme, shapes, typography, content, composer, 3504);
        } else {
            // Taken when shouldExecute returns false: color selection, animations and the side
            // effect are all skipped for this pass.
            composer.skipToGroupEnd();
        }

        // Reached on both the run path and the skip path, closing the group opened at the start.
        RestartScope scope = composer.endRestartGroup();
        // Only a non-null scope gets a restart block.
        if (scope != null) {
            // ThemeRestart receives the original arguments, including changed rather than the
            // merged dirty bits.
            scope.restartBlock = new ThemeRestart(theme, dynamicColor, content, changed);
        }
    }
}
