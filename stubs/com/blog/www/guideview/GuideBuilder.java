// Stand-in for GuideView (com.blog.www.guideview.GuideBuilder): collects the target view, the
// mask's look, the components and the listener of a Guide.
package com.blog.www.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    /** Called when the guide's mask is added to the window and when a tap removes it. */
    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss();
    }

    View targetView;
    int alpha = 150;
    int graphStyle;
    int paddingLeft;
    int paddingRight;
    int paddingBottom;
    boolean overlayTarget;
    int exitAnimationId = -1;
    OnVisibilityChangedListener listener;
    final List<Component> components = new ArrayList<>();

    /** The view the guide points at; it shows through a hole in the mask. */
    public GuideBuilder setTargetView(View targetView) {
        this.targetView = targetView;
        return this;
    }

    /** Accepted for the callers; the mask always covers the whole window here. */
    public GuideBuilder setFullingViewId(int id) {
        return this;
    }

    /** Opacity of the black mask, 0 (clear) to 255 (opaque). */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Shape of the hole around the target: 1 an oval, any other value a rectangle. */
    public GuideBuilder setHighTargetGraphStyle(int style) {
        this.graphStyle = style;
        return this;
    }

    /** Widens the hole this many pixels to the left of the target. */
    public GuideBuilder setHighTargetPaddingLeft(int padding) {
        this.paddingLeft = padding;
        return this;
    }

    /** Widens the hole this many pixels to the right of the target. */
    public GuideBuilder setHighTargetPaddingRight(int padding) {
        this.paddingRight = padding;
        return this;
    }

    /** Lengthens the hole this many pixels below the target. */
    public GuideBuilder setHighTargetPaddingBottom(int padding) {
        this.paddingBottom = padding;
        return this;
    }

    /** True covers the target with the mask too, leaving no hole. */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /** Animation resource played as the mask goes. */
    public GuideBuilder setExitAnimationId(int id) {
        this.exitAnimationId = id;
        return this;
    }

    /**
     * Accepted for the callers, who pass false: the mask takes every touch, and a tap anywhere on
     * it dismisses the guide.
     */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        return new Guide(this);
    }
}
