// Stand-in for the SVGAPlayer animation library's view: shows the animation's drawable while "playing", no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private boolean animating;
    private boolean clearsAfterStop = true;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    /**
     * Ignored in this stub, unlike the library, where it sets how many times the animation
     * repeats.
     */
    public void setLoops(int loops) {
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        animating = getDrawable() instanceof SVGADrawable;
    }

    public void stopAnimation(boolean clear) {
        animating = false;
        if (clear && clearsAfterStop) {
            setImageDrawable(null);
        }
    }
}
