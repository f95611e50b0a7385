// Stand-in for GuideView (com.blog.www.guideview.Component): a view shown by a Guide next to its
// target, and where it goes.
package com.blog.www.guideview;

import android.view.LayoutInflater;
import android.view.View;

public interface Component {

    /** Anchors: the side of the highlighted target the view is put on. */
    int ANCHOR_LEFT = 1;
    int ANCHOR_TOP = 2;
    int ANCHOR_RIGHT = 3;
    int ANCHOR_BOTTOM = 4;
    /** On the target itself, from its top edge. */
    int ANCHOR_OVER = 5;

    /**
     * Fit positions: how the view lines up along the anchored side, by its start (left or top)
     * edges, its end (right or bottom) edges, or its centre.
     */
    int FIT_START = 16;
    int FIT_END = 32;
    int FIT_CENTER = 48;

    /** The view to show; inflater is the activity's. */
    View getView(LayoutInflater inflater);

    /** One of the ANCHOR_ constants. */
    int getAnchor();

    /** One of the FIT_ constants. */
    int getFitPosition();

    /** Shift to the right of the placed view, in dp (negative to the left). */
    int getXOffset();

    /** Shift downwards of the placed view, in dp (negative upwards). */
    int getYOffset();
}
