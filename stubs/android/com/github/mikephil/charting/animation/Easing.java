// Stand-in for MPAndroidChart (not served): easing choices passed to Chart.animateY; the stand-in does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear, EaseInQuad, EaseOutQuad, EaseInOutQuad
    }
}
