// Stands in for the UI toolkit's dynamic tonal palette: the platform's system colours, by tone (0 black .. 100 white).
package app.band;

import android.content.Context;

public final class SystemTonalPalette {
    public final long primary10, primary20, primary30, primary40, primary80, primary90, primary100;
    public final long secondary10, secondary20, secondary30, secondary40, secondary80, secondary90, secondary100;
    public final long tertiary10, tertiary20, tertiary30, tertiary40, tertiary80, tertiary90, tertiary100;
    public final long neutral0, neutral4, neutral6, neutral10, neutral12, neutral17, neutral20, neutral22, neutral24, neutral87, neutral90, neutral92, neutral94, neutral95, neutral96, neutral98, neutral100;
    public final long neutralVariant30, neutralVariant50, neutralVariant60, neutralVariant80, neutralVariant90;

    SystemTonalPalette(Context context) {
        primary10 = tone(context, "accent1", 10);
        primary20 = tone(context, "accent1", 20);
        primary30 = tone(context, "accent1", 30);
        primary40 = tone(context, "accent1", 40);
        primary80 = tone(context, "accent1", 80);
        primary90 = tone(context, "accent1", 90);
        primary100 = tone(context, "accent1", 100);
        secondary10 = tone(context, "accent2", 10);
        secondary20 = tone(context, "accent2", 20);
        secondary30 = tone(context, "accent2", 30);
        secondary40 = tone(context, "accent2", 40);
        secondary80 = tone(context, "accent2", 80);
        secondary90 = tone(context, "accent2", 90);
        secondary100 = tone(context, "accent2", 100);
        tertiary10 = tone(context, "accent3", 10);
        tertiary20 = tone(context, "accent3", 20);
        tertiary30 = tone(context, "accent3", 30);
        tertiary40 = tone(context, "accent3", 40);
        tertiary80 = tone(context, "accent3", 80);
        tertiary90 = tone(context, "accent3", 90);
        tertiary100 = tone(context, "accent3", 100);
        neutral0 = tone(context, "neutral1", 0);
        neutral4 = tone(context, "neutral1", 4);
        neutral6 = tone(context, "neutral1", 6);
        neutral10 = tone(context, "neutral1", 10);
        neutral12 = tone(context, "neutral1", 12);
        neutral17 = tone(context, "neutral1", 17);
        neutral20 = tone(context, "neutral1", 20);
        neutral22 = tone(context, "neutral1", 22);
        neutral24 = tone(context, "neutral1", 24);
        neutral87 = tone(context, "neutral1", 87);
        neutral90 = tone(context, "neutral1", 90);
        neutral92 = tone(context, "neutral1", 92);
        neutral94 = tone(context, "neutral1", 94);
        neutral95 = tone(context, "neutral1", 95);
        neutral96 = tone(context, "neutral1", 96);
        neutral98 = tone(context, "neutral1", 98);
        neutral100 = tone(context, "neutral1", 100);
        neutralVariant30 = tone(context, "neutral2", 30);
        neutralVariant50 = tone(context, "neutral2", 50);
        neutralVariant60 = tone(context, "neutral2", 60);
        neutralVariant80 = tone(context, "neutral2", 80);
        neutralVariant90 = tone(context, "neutral2", 90);
    }

    /** The tones the platform gives for each palette (system_<palette>_<1000 - tone * 10>, with 99 as _10). */
    private static final int[] TONES = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 95, 99, 100};

    /** A tone the platform has, or one mixed from the two it has around it. */
    private static long tone(Context context, String palette, int tone) {
        int above = 0;
        while (TONES[above] < tone) above++;
        if (TONES[above] == tone) return system(context, palette, tone);
        int below = TONES[above - 1];
        return ColorMath.lerp(system(context, palette, below), system(context, palette, TONES[above]),
                (tone - below) / (float) (TONES[above] - below));
    }

    private static long system(Context context, String palette, int tone) {
        int shade = tone == 99 ? 10 : tone == 95 ? 50 : 1000 - tone * 10;
        int id = context.getResources().getIdentifier("system_" + palette + "_" + shade, "color", "android");
        return ResourceColors.colorOf(context, id);
    }
}
