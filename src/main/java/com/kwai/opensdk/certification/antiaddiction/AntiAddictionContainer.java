/*
 * Keeps one full-screen overlay per activity, added to the window's decor view, that holds a stack
 * of anti-addiction tip views. create builds a container, attaches it at once and registers it in
 * a static map keyed by the activity's weak reference. getForActivity finds a container by
 * scanning the map and comparing each live referent. push puts a view on top, adds its view to the
 * overlay and attaches it, while clearAll destroys every stacked view, removes the overlay and
 * unregisters the container.
 */
package com.kwai.opensdk.certification.antiaddiction;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AntiAddictionContainer {
    /**
     * WeakReference does not override equals, so keys match by identity; lookups by activity must
     * iterate, and removal works only with the exact reference held in activityRef.
     */
    private static Map<WeakReference<Activity>, AntiAddictionContainer> instances = new ConcurrentHashMap<WeakReference<Activity>, AntiAddictionContainer>();
    private List<AntiAddictionView> tipStack = new ArrayList<AntiAddictionView>();
    private WeakReference<Activity> activityRef;
    private final FrameLayout container;
    private Application.ActivityLifecycleCallbacks destroyListener;
    // empty click listener to intercept event，防止点击穿透
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * The overlay starts GONE and becomes visible at the first showTop; it is attached right away,
     * so the activity must be non-null when this runs.
     */
    public AntiAddictionContainer(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        container = new FrameLayout(activity);
        container.setBackgroundColor(Color.parseColor("#88000000"));
        container.setOnClickListener(emptyClickListener);
        container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setVisibility(View.GONE);
        attachToWindow();
    }

    /**
     * Calling the constructor directly also attaches the overlay but does not register it, so
     * getForActivity only finds containers built through this method.
     */
    public static AntiAddictionContainer create(Activity activity) {
        final AntiAddictionContainer instance = new AntiAddictionContainer(activity);
        instances.put(instance.activityRef, instance);
        instance.destroyListener = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                if (a == instance.activityRef.get()) {
                    instance.detach();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(instance.destroyListener);
        return instance;
    }

    public static Map<WeakReference<Activity>, AntiAddictionContainer> getInstances() {
        return instances;
    }

    /**
     * Returns the first entry whose activity equals the argument; entries whose activity has been
     * collected are skipped, and null means no match.
     */
    public static AntiAddictionContainer getForActivity(Activity context) {
        for (Map.Entry<WeakReference<Activity>, AntiAddictionContainer> entry : instances.entrySet()) {
            if (entry != null && entry.getKey() != null && entry.getKey().get() != null) {
                if (context.equals(entry.getKey().get())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Counts every registered entry, including ones whose activity has already been collected.
     */
    public static boolean hasInstances() {
        return instances.size() > 0;
    }

    private void detach() {
        removeFromWindow();
        instances.remove(activityRef);
        Activity activity = activityRef.get();
        if (destroyListener != null && activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(destroyListener);
        }
    }

    private FrameLayout.LayoutParams createCenteredParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    /**
     * Removing before adding keeps the stack free of duplicates and moves an existing view to the
     * top; the overlay view is added before attach is called.
     */
    public void push(AntiAddictionView view) {
        tipStack.remove(view);
        tipStack.add(view);
        showTop();
        view.attach(activityRef.get());
    }

    public void attachToWindow() {
        ViewGroup decorView = (ViewGroup) activityRef.get().getWindow().getDecorView();
        decorView.addView(container);
    }

    public void removeFromWindow() {
        ViewGroup parent = (ViewGroup) container.getParent();
        if (parent != null) {
            parent.removeView(container);
        }
    }

    /**
     * Views below the top are not removed, so each showTop adds another child and the newest,
     * added last, is drawn above the rest.
     */
    public void showTop() {
        if (tipStack.size() > 0) {
            container.setVisibility(View.VISIBLE);
            AntiAddictionView tipView = tipStack.get(tipStack.size() - 1);
            if (tipView != null) {
                View view = tipView.getView();
                container.addView(view, createCenteredParams());
            }
        }
    }

    public AntiAddictionView peek() {
        AntiAddictionView tipView = null;
        if (tipStack.size() > 0) {
            tipView = tipStack.get(tipStack.size() - 1);
        }
        return tipView;
    }

    /**
     * Each view is destroyed before the overlay is emptied, then detach unregisters the container
     * so later lookups for this activity return null.
     */
    public void clearAll() {
        for (AntiAddictionView addictionView : tipStack) {
            addictionView.destroy();
        }
        container.removeAllViews();
        detach();
        tipStack.clear();
    }
}
