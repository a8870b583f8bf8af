/*
 * Recolors a view tree for night mode, darkening backgrounds and lightening text by moving only
 * the CIE Lab lightness of each color. applyNightMode checks the configuration's night flag, then
 * tintView walks the tree depth-first: a view tagged with TintAttrs takes its explicit values,
 * while other views have ColorDrawable or GradientDrawable backgrounds and TextView text colors
 * passed through adjustLightness. Each color goes from sRGB to XYZ to Lab, is adjusted, and comes
 * back the same way with its alpha kept.
 */
package com.xiaomi.adc;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.R;

import java.util.HashMap;
import java.util.Map;

public class NightModeTinter {
    private static ArrayMap<Integer, TintAttrs> tintCache;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile NightModeTinter instance;

    public static NightModeTinter getInstance() {
        if (instance == null) {
            synchronized (NightModeTinter.class) {
                if (instance == null) {
                    instance = new NightModeTinter();
                }
            }
        }
        return instance;
    }

    private NightModeTinter() {
    }

    public final void applyNightMode(Context context, View view) {
        // Only act when the app runs in night mode
        if ((context.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            return;
        }
        if (tintCache != null) {
            tintCache.clear();
            tintCache = null;
        }
        tintView(view);
    }

    private void tintView(View view) {
        boolean custom = false;
        // The appcompat dimen id is used only as a tag key; any tag value that is not a TintAttrs
        // falls through to automatic recoloring.
        Object tag = view.getTag(R.dimen.abc_action_bar_content_inset_with_nav);
        if (tag instanceof TintAttrs) {
            TintAttrs tintAttrs = (TintAttrs) tag;
            tintAttrs.applyAttrs(view);
            // A tagged ViewGroup's children are visited only when its TintAttrs is enabled, so a
            // disabled tag leaves the view and its whole subtree untouched.
            custom = view instanceof ViewGroup && tintAttrs.enabled;
        } else {
            if (view instanceof ImageView) {
                return;
            }
            if (view.getBackground() instanceof ColorDrawable) {
                view.setBackgroundColor(adjustLightness(((ColorDrawable) view.getBackground()).getColor(), false));
            } else if (view.getBackground() instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                GradientDrawable gradientDrawable = (GradientDrawable) view.getBackground();
                ColorStateList colorStateList = gradientDrawable.getColor();
                if (colorStateList != null) {
                    gradientDrawable.setColor(adjustLightness(colorStateList.getDefaultColor(), false));
                }
                // Each gradient stop is darkened like a solid color, then the array is set back as
                // a whole.
                int[] colors = gradientDrawable.getColors();
                if (colors != null) {
                    for (int i = 0; i < colors.length; i++) {
                        colors[i] = adjustLightness(colors[i], false);
                    }
                    gradientDrawable.setColors(colors);
                }
                view.setBackground(gradientDrawable);
            }

            // Only ViewGroups recurse; text is lightened (raise true) while backgrounds above were
            // darkened (raise false).
            if (!(view instanceof ViewGroup)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(adjustLightness(((TextView) view).getCurrentTextColor(), true));
                }
                custom = false;
            } else {
                custom = true;
            }
        }
        if (custom) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tintView(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Per-view override attached as a tag: attrs maps a kind to a value, where 0 sets the
     * background color, 2 a TextView's text color and 3 the alpha as a percent; other keys,
     * including 1, do nothing.
     */
    public static final class TintAttrs {
        boolean enabled = true;
        private HashMap<Integer, Integer> attrs = new HashMap<>();

        public TintAttrs() {
        }

        public TintAttrs(boolean enabled) {
            this.enabled = enabled;
        }

        final void applyAttrs(View view) {
            if (!enabled) {
                return;
            }
            for (Map.Entry<Integer, Integer> entry : attrs.entrySet()) {
                if (entry.getKey() != 0) {
                    if (entry.getKey() != 1) {
                        if (entry.getKey() != 2) {
                            if (entry.getKey() != 3) {
                            } else {
                                // Percent to the 0..1 range of View.setAlpha, e.g. 50 gives 0.5f.
                                view.setAlpha(entry.getValue() / 100f);
                            }
                        } else {
                            if (view instanceof TextView) {
                                ((TextView) view).setTextColor(entry.getValue());
                            }
                        }
                    } else {
                    }
                } else {
                    int color = entry.getValue();
                    if (view.getBackground() instanceof ColorDrawable) {
                        view.setBackgroundColor(color);
                    } else if (view.getBackground() instanceof GradientDrawable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        GradientDrawable gradientDrawable = ((GradientDrawable) view.getBackground());
                        if (gradientDrawable.getColor() != null) {
                            gradientDrawable.setColor(color);
                        }
                        view.setBackground(gradientDrawable);
                    }
                }
            }
        }
    }

    /**
     * Inverse of xyzToLab: each value derived from Lab is cubed above 0.2069 or mapped by the
     * linear segment below it, then scaled by the white reference; L=50 gives 66/116 ≈ 0.569 and Y
     * ≈ 18.4. Y also takes the cube when L exceeds 8, where 24/116 already reaches the threshold.
     */
    private static double[] labToXyz(double[] lab) {
        double[] xyz = new double[3];
        double l = lab[0];
        double a = lab[1];
        double b = lab[2];
        double illuminationL = (l + 16) / 116;
        double illuminationA = a / 500 + illuminationL;
        double illuminationB = illuminationL - b / 200;

        final double minVar = 0.2069;
        if (illuminationA > minVar) {
            xyz[0] = 95.04 * Math.pow(illuminationA, 3);
        } else {
            xyz[0] = 95.04 * (illuminationA - 0.1379) * 0.1284;
        }

        if (illuminationL > minVar || l > 8) {
            xyz[1] = 100 * Math.pow(illuminationL, 3);
        } else {
            xyz[1] = 100 * (illuminationL - 0.1379) * 0.1284;
        }

        if (illuminationB > minVar) {
            xyz[2] = 108.89 * Math.pow(illuminationB, 3);
        } else {
            xyz[2] = 108.89 * (illuminationB - 0.1379) * 0.1284;
        }

        return xyz;
    }

    /**
     * Divides by the white reference, takes the cube root above 0.008856 or the linear segment
     * below, then derives L from Y alone and a, b from differences; the reference white (95.04,
     * 100, 108.89) gives L=100 and a=b=0. Results are clamped to L 0..100 and a, b -128..127.
     */
    private static double[] xyzToLab(double[] xyz) {
        double[] lab = new double[3];
        double x = xyz[0];
        double y = xyz[1];
        double z = xyz[2];

        double xTmp = x / 95.04;
        double yTmp = y / 100;
        double zTmp = z / 108.89;
        double illuminationA;
        double illuminationB;
        double illuminationC;

        final double e = 0.008856;
        if (xTmp > e) {
            illuminationA = Math.pow(xTmp, 0.333333);
        } else {
            illuminationA = 7.787 * xTmp + 0.137931;
        }

        if (yTmp > e) {
            illuminationB = Math.pow(yTmp, 0.333333);
        } else {
            illuminationB = 7.787 * yTmp + 0.137931;
        }

        if (zTmp > e) {
            illuminationC = Math.pow(zTmp, 0.333333);
        } else {
            illuminationC = 7.787 * zTmp + 0.137931;
        }

        lab[0] = 116 * illuminationB - 16;
        lab[1] = 500 * (illuminationA - illuminationB);
        lab[2] = 200 * (illuminationB - illuminationC);

        lab[0] = Math.max(lab[0], 0);
        lab[0] = Math.min(lab[0], 100);
        lab[1] = Math.max(lab[1], -128);
        lab[1] = Math.min(lab[1], 127);
        lab[2] = Math.max(lab[2], -128);
        lab[2] = Math.min(lab[2], 127);

        return lab;
    }

    /**
     * The matrix coefficients already include a factor of 1/100, so XYZ on a 0..100 scale yields
     * linear RGB in 0..1. exp(log(v)/2.4) is v^(1/2.4); adding 0.5 before the int cast rounds, and
     * the clamps keep each channel in 0..255 for out-of-gamut input.
     */
    private static int[] xyzToRgb(double[] xyz) {
        int[] rgb = new int[3];
        double x = xyz[0];
        double y = xyz[1];
        double z = xyz[2];

        double xTmp = 0.032406 * x + -0.015371 * y + -0.0049895 * z;
        double yTmp = -0.0096891 * x + 0.018757 * y + 0.00041914 * z;
        double zTmp = 0.00055708 * x + -0.0020401 * y + 0.01057 * z;

        double red = xTmp <= 0.00313 ? xTmp * 12.92 : Math.exp(Math.log(xTmp) / 2.400) * 1.055 - 0.055;
        double green = yTmp <= 0.00313 ? yTmp * 12.92 : Math.exp(Math.log(yTmp) / 2.400) * 1.055 - 0.055;
        double blue = zTmp <= 0.00313 ? zTmp * 12.92 : Math.exp(Math.log(zTmp) / 2.400) * 1.055 - 0.055;

        green = green * 255;
        blue = blue * 255;
        red = red * 255;
        double rLow = 0xff;
        double gLow = 0xff;
        double bLow = 0xff;
        rLow = Math.min(rLow, red);
        gLow = Math.min(gLow, green);
        bLow = Math.min(bLow, blue);

        rLow += 0.5;
        gLow += 0.5;
        bLow += 0.5;
        rLow = Math.max(0, rLow);
        rLow = Math.min(0xff, rLow);
        gLow = Math.max(0, gLow);
        gLow = Math.min(0xff, gLow);
        bLow = Math.max(0, bLow);
        bLow = Math.min(0xff, bLow);
        rgb[0] = (int) rLow;
        rgb[1] = (int) gLow;
        rgb[2] = (int) bLow;

        return rgb;
    }

    /**
     * Linearizes each 0..255 channel with the sRGB curve and converts to XYZ on a 0..100 scale;
     * white (255, 255, 255) gives Y = 21.26 + 71.52 + 7.20 = 99.98.
     */
    private static double[] rgbToXyz(double[] rgb) {
        double[] xyz = new double[3];
        double r = rgb[0] / 255D;
        double g = rgb[1] / 255D;
        double b = rgb[2] / 255D;

        if (r <= 0.04045) {
            r = r / 12.92;
        } else {
            r = Math.pow(((r + 0.055) / 1.055), 2.4);
        }

        if (g <= 0.04045) {
            g = g / 12.92;
        } else {
            g = Math.pow(((g + 0.055) / 1.055), 2.4);
        }

        if (b <= 0.04045) {
            b = b / 12.92;
        } else {
            b = Math.pow(((b + 0.055) / 1.055), 2.4);
        }

        double x = 41.24 * r + 35.76 * g + 18.05 * b;
        double y = 21.26 * r + 71.52 * g + 7.20 * b;
        double z = 1.93 * r + 11.92 * g + 95.05 * b;
        xyz[0] = x;
        xyz[1] = y;
        xyz[2] = z;

        return xyz;
    }

    /**
     * When raise is true, L is raised to at least lightnessCurve(L) (text). When false, it is lowered
     * to at most that value (backgrounds). Components a and b pass through, subject to the Lab
     * clamps.
     */
    private static int adjustLightness(int color, boolean raise) {
        int alpha = alphaComponent(color);

        double[] lab = xyzToLab(rgbToXyz(new double[]{redComponent(color), greenComponent(color), color & 0xff}));
        double backgroundMinimumL = lightnessCurve(lab[0]);
        if (raise) {
            lab[0] = Math.max(backgroundMinimumL, lab[0]);
        } else {
            lab[0] = Math.min(backgroundMinimumL, lab[0]);
        }

        int rgb[] = xyzToRgb(labToXyz(lab));

        return Color.argb(alpha, rgb[0], rgb[1], rgb[2]);
    }

    /**
     * A circular arc that inverts lightness: L=0 gives sqrt(125050-38025)-195 = 100, L=100 gives
     * 0, L=50 gives 60. It crosses L near 55, so backgrounds darker than that and text lighter
     * than that stay as they are, while white backgrounds turn black and black text turns white.
     */
    private static double lightnessCurve(double L) {
        final double r = 125050 - Math.pow(L + 195, 2);
        return Math.pow(r, 0.5) - 195;
    }

    private static int alphaComponent(int color) {
        return (int) ((color & ~0xffffffL) >>> 24);
    }

    /**
     * The long mask clears the sign-extended upper bits, so 0xFF8040C0 gives red 0x80 = 128.
     */
    private static int redComponent(int color) {
        return (int) ((color & 0x00ff0000L) >> 16);
    }

    private static int greenComponent(int color) {
        return (int) ((color & 0x0000ff00L) >> 8);
    }
}
