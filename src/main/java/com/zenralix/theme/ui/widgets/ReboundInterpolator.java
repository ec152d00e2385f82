/*
 * Builds a cubic Bézier easing whose 1.46 control point overshoots the end, then settles back.
 */
package com.zenralix.theme.ui.widgets;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

public class ReboundInterpolator {

    public static Interpolator createInterpolator() {
        return PathInterpolatorCompat.create(0.4f, 1.46f, 0.48f, 0.96f);
    }
}
