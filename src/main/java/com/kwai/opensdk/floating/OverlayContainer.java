/*
 * Hosts a stack of BaseActivityPage views in a full-screen FrameLayout added to an Activity's
 * decor view; the most recently created container is kept in the static current. push removes
 * existing pages of the pushed page's class, adds its view on top and resumes it. removePage
 * pauses and removes a page; removing the last one detaches the layout, clears current (when it
 * is this container) and unregisters the tracker callback. getCurrent releases a container whose
 * layout is not attached to a window.
 */
package com.kwai.opensdk.floating;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.opensdk.common.ActivityTracker;
import com.kwai.opensdk.common.util.KwaiLogger;
import com.kwai.opensdk.login.KwaiLoginView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OverlayContainer {

    private final WeakReference<Activity> activityRef;
    private final FrameLayout container;
    /**
     * Set only by the attach-state listener. It stays false until the window attaches the layout,
     * and getCurrent releases the container whenever it is false.
     */
    private boolean attached;
    private List<BaseActivityPage> pages = new ArrayList<>();
    private static OverlayContainer current;
    /**
     * Registering a click listener makes the background consume taps, so they do not reach the
     * Activity beneath.
     */
    private View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // do nothing
        }
    };

    public static OverlayContainer getCurrent() {
        if (current != null && !current.attached) {
            KwaiLogger.debug("frame", "currentContainer: " + current);
            current.release();
        }
        return current;
    }

    /**
     * Hands an activity result that the host activity got to the top page of the current
     * container; false when no page is showing.
     */
    public static boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        OverlayContainer container = getCurrent();
        BaseActivityPage page = container == null ? null : container.peek();
        if (page == null) {
            return false;
        }
        page.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    public static OverlayContainer create(Activity activity) {
        return createContainer(activity, false);
    }

    /**
     * Releases the previous container, if any, and replaces current. wrapResult picks a fully
     * transparent background, otherwise a translucent dark one.
     */
    public static OverlayContainer createContainer(Activity activity, boolean wrapResult) {
        if (current != null) {
            current.release();
        }
        current = new OverlayContainer(activity, wrapResult);
        return current;
    }

    private void release() {
        detachFromWindow();
        if (current == this) {
            current = null;
        }
        ActivityTracker.getInstance().removeCallbacks(activityCallback);
    }

    public OverlayContainer(Activity activity, boolean wrapResult) {
        this.activityRef = new WeakReference<>(activity);
        container = new FrameLayout(activity);
        if (wrapResult) {
            container.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            container.setBackgroundColor(Color.parseColor("#88000000"));
        }
        container.setOnClickListener(noOpClickListener);
        container.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Starts hidden; showTop makes it visible once a page is pushed.
        container.setVisibility(View.GONE);
        // Every instance adds itself to the decor view and to the tracker here; only release()
        // undoes both.
        attachToWindow();
        ActivityTracker.getInstance().addCallbacks(activityCallback);
    }

    /**
     * When the tracked Activity reports a change and the top page is a KwaiLoginView in app-login
     * mode, the background turns transparent and tapping that page's view finishes it with its
     * result.
     */
    private final ActivityTracker.ActivityCallbacks activityCallback = new ActivityTracker.ActivityCallbacks() {
        @Override
        public void onForegroundChanged(boolean visible, int stack, long flags, Activity activity) {
            final Activity current = activityRef.get();
            if (current != null && current.equals(activity)) {
                BaseActivityPage page = peek();
                if (page instanceof KwaiLoginView) {
                    if (((KwaiLoginView) page).isAppLogin()) {
                        container.setBackgroundColor(Color.TRANSPARENT);
                        page.createView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                page.finishWithResult();
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Example: stack [A, B1] and a new B2 of B1's class. B1 is removed and paused, then B2 is
     * added, shown and resumed. isInstance also matches subclasses of the pushed page's class.
     */
    public void push(BaseActivityPage page) {
        if (pages.size() > 0) {
            ArrayList<BaseActivityPage> list = new ArrayList<>();
            for (BaseActivityPage defaultPage: pages) {
                if (page.getClass().isInstance(defaultPage)) {
                    list.add(defaultPage);
                }
            }
            if (list.size() > 0) {
                pages.add(page);
                for (BaseActivityPage other : list) {
                    removePage(other);
                }
                pages.remove(page);
            }
        }
        pages.add(page);
        showTop();
        page.onResume(activityRef.get());
    }

    /**
     * The listener is added before addView so the first attach sets attached. This must run while
     * the layout has no parent, since addView rejects a child that already has one.
     */
    public void attachToWindow() {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                KwaiLogger.debug("frame", "attach");
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                KwaiLogger.debug("frame", "detach");
            }
        });
        ViewGroup rootView = (ViewGroup) activityRef.get().getWindow().getDecorView();
        rootView.addView(container);
    }

    /**
     * Relies on createView returning the same View each call, because the view it returns is the
     * one removed from the layout.
     */
    public void removePage(BaseActivityPage page) {
        View view = page.createView();
        if (view.getParent() != null) {
            container.removeView(view);
        }
        page.onPause();
        pages.remove(page);
        if (pages.size() == 0) {
            release();
        }
    }

    public void detachFromWindow() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    /**
     * Adds only the top page's view; views of pages below stay in the layout, so they stack in
     * push order.
     */
    public void showTop() {
        if (pages.size() > 0) {
            container.setVisibility(View.VISIBLE);
            BaseActivityPage topPage = pages.get(pages.size() - 1);
            if (topPage != null) {
                View view = topPage.createView();
                container.addView(view, createLayoutParams());
            }
        }
    }

    /**
     * Returns null on an empty stack, which finishWithResult uses to fall back to the host
     * Activity.
     */
    public BaseActivityPage peek() {
        BaseActivityPage activityPage = null;
        if (pages.size() > 0) {
            activityPage = pages.get(pages.size() - 1);
        }
        return activityPage;
    }

    /**
     * Each page view fills the container and is centred.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }
}
