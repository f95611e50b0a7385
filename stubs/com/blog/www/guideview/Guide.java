// Stand-in for GuideView (com.blog.www.guideview.Guide): show(Activity) lays a semi-transparent
// black mask over the activity's window with a hole around the target view and each component's
// view placed next to it; a tap on the mask removes it and calls the listener's onDismiss, where
// the next guide of a chain can be shown.
package com.blog.www.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class Guide {

    private final View mTargetView;
    private final int mAlpha;
    private final int mGraphStyle;
    private final int mHighTargetPaddingLeft;
    private final int mHighTargetPaddingRight;
    private final int mHighTargetPaddingBottom;
    private final boolean mOverlayTarget;
    private final int mExitAnimationId;
    private final GuideBuilder.OnVisibilityChangedListener mListener;
    private final List<Component> mComponents;

    private MaskView mMask;

    Guide(GuideBuilder builder) {
        mTargetView = builder.targetView;
        mAlpha = builder.alpha;
        mGraphStyle = builder.graphStyle;
        mHighTargetPaddingLeft = builder.paddingLeft;
        mHighTargetPaddingRight = builder.paddingRight;
        mHighTargetPaddingBottom = builder.paddingBottom;
        mOverlayTarget = builder.overlayTarget;
        mExitAnimationId = builder.exitAnimationId;
        mListener = builder.listener;
        mComponents = new ArrayList<>(builder.components);
    }

    /** Accepted for the callers; the target is not scrolled into the window here. */
    public void setShouldCheckLocInWindow(boolean check) {
    }

    public void show(Activity activity) {
        if (mMask != null) {
            return;
        }
        mMask = new MaskView(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (Component component : mComponents) {
            mMask.addView(component.getView(inflater),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onShown();
        }
    }

    private void dismiss() {
        if (mMask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMask.getParent();
        if (parent != null) {
            if (mExitAnimationId != -1) {
                mMask.startAnimation(AnimationUtils.loadAnimation(mMask.getContext(), mExitAnimationId));
            }
            // The mask is removed at once, in the same call that starts the exit animation, and
            // onDismiss follows straight away; GuideView itself waits for the exit animation to
            // end before it removes the mask and calls onDismiss.
            parent.removeView(mMask);
        }
        mMask = null;
        if (mListener != null) {
            mListener.onDismiss();
        }
    }

    /** The mask: draws the dimmed window with its hole and lays the components out around it. */
    private class MaskView extends ViewGroup {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        /** The hole: the target's bounds in this view, widened by the paddings. */
        private final RectF mHole = new RectF();

        /** Lays the mask out again when a layout pass has moved the target. */
        private final ViewTreeObserver.OnGlobalLayoutListener mFollowTarget =
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                RectF before = new RectF(mHole);
                updateHole();
                if (!before.equals(mHole)) {
                    requestLayout();
                    invalidate();
                }
            }
        };

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            mPaint.setColor(Color.argb(mAlpha, 0, 0, 0));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            getViewTreeObserver().addOnGlobalLayoutListener(mFollowTarget);
        }

        @Override
        protected void onDetachedFromWindow() {
            getViewTreeObserver().removeOnGlobalLayoutListener(mFollowTarget);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(width, height);
            measureChildren(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            updateHole();
            float density = getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component component = mComponents.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                int fit = component.getFitPosition();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                        x = mHole.left - w;
                        y = fit(fit, mHole.top, mHole.bottom, h);
                        break;
                    case Component.ANCHOR_RIGHT:
                        x = mHole.right;
                        y = fit(fit, mHole.top, mHole.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                        x = fit(fit, mHole.left, mHole.right, w);
                        y = mHole.top - h;
                        break;
                    case Component.ANCHOR_BOTTOM:
                        x = fit(fit, mHole.left, mHole.right, w);
                        y = mHole.bottom;
                        break;
                    default:
                        x = fit(fit, mHole.left, mHole.right, w);
                        y = mHole.top;
                        break;
                }
                int left = Math.round(x + component.getXOffset() * density);
                int top = Math.round(y + component.getYOffset() * density);
                child.layout(left, top, left + w, top + h);
            }
        }

        /** Start of a length size lined up, by fit, with the span from start to end. */
        private float fit(int fit, float start, float end, int size) {
            switch (fit) {
                case Component.FIT_END:
                    return end - size;
                case Component.FIT_CENTER:
                    return (start + end - size) / 2;
                default:
                    return start;
            }
        }

        private void updateHole() {
            if (mTargetView == null) {
                mHole.setEmpty();
                return;
            }
            int[] target = new int[2];
            int[] mask = new int[2];
            mTargetView.getLocationInWindow(target);
            getLocationInWindow(mask);
            float left = target[0] - mask[0];
            float top = target[1] - mask[1];
            mHole.set(left - mHighTargetPaddingLeft, top,
                    left + mTargetView.getWidth() + mHighTargetPaddingRight,
                    top + mTargetView.getHeight() + mHighTargetPaddingBottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPath.reset();
            mPath.setFillType(Path.FillType.EVEN_ODD);
            mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!mOverlayTarget && !mHole.isEmpty()) {
                if (mGraphStyle == 1) {
                    mPath.addOval(mHole, Path.Direction.CW);
                } else {
                    mPath.addRect(mHole, Path.Direction.CW);
                }
            }
            canvas.drawPath(mPath, mPaint);
        }
    }
}
