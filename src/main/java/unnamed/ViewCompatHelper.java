/*
 * Backports unhandled-key dispatch and a few View calls to older Android versions. Before API 28,
 * dispatchUnhandledKeyDown uses a per-view UnhandledKeyManager kept as a view tag. It walks the
 * tracked part of the hierarchy, offers the event to UnhandledKeyListener tags and remembers which
 * view took each key. dispatchUnhandledKeyUp then sends the matching key-up to that view. From API
 * 28 both return false at once.
 */
package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper for accessing features of {@link View} in a backwards compatible fashion.
 */
public class ViewCompatHelper {
    static {
        final int firstId = 1;
        new AtomicInteger(firstId);
    }
    public static boolean dispatchUnhandledKeyDown(View view, KeyEvent evt) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return false;
        }
        UnhandledKeyManager manager = UnhandledKeyManager.getOrCreate(view);
        // The set of tracked views and their ancestors is rebuilt on each key-down, so views added
        // or removed since the last press are taken into account.
        if (evt.getAction() == KeyEvent.ACTION_DOWN) {
            manager.refreshTrackedViews();
        }
        // find the view to deliver this event
        View eventTarget = manager.findEventTarget(view, evt);
        // save the pending key views, if necessary
        if (evt.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = evt.getKeyCode();
            // Modifier keys are not remembered, so their key-up is not routed; the weak reference
            // lets a removed view still be garbage-collected.
            if (eventTarget != null && !KeyEvent.isModifierKey(keyCode)) {
                if (manager.pendingKeyViews == null) {
                    manager.pendingKeyViews = new SparseArray<WeakReference<View>>();
                }
                manager.pendingKeyViews.put(keyCode, new WeakReference<View>(eventTarget));
            }
        }
        // true only when some listener consumed the key-down.
        return (eventTarget != null);
    }
    public static boolean dispatchUnhandledKeyUp(View view, KeyEvent evt) { 
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return false;
        }
        UnhandledKeyManager manager = UnhandledKeyManager.getOrCreate(view);
        boolean isHandled = false;
        WeakReference<KeyEvent> lastKeyEventRef = manager.lastKeyEvent;
        // The same KeyEvent object seen again by this manager is skipped and reported unhandled,
        // so one event is delivered only once.
        if (lastKeyEventRef == null || lastKeyEventRef.get() != evt) {
            manager.lastKeyEvent = new WeakReference<KeyEvent>(evt);
            WeakReference<View> targetViewRef = null;
            if (manager.pendingKeyViews == null) {
                manager.pendingKeyViews = new SparseArray<WeakReference<View>>();
            }
            SparseArray<WeakReference<View>> pendingKeyViewsArray = manager.pendingKeyViews;
            // On key-up the remembered target is removed, so the next press starts fresh; for
            // other actions the entry is only read.
            if (evt.getAction() == KeyEvent.ACTION_UP) {
                int index = pendingKeyViewsArray.indexOfKey(evt.getKeyCode());
                if (index >= 0) {
                    targetViewRef = pendingKeyViewsArray.valueAt(index);
                    pendingKeyViewsArray.removeAt(index);
                }
            }
            if (targetViewRef == null) {
                targetViewRef = pendingKeyViewsArray.get(evt.getKeyCode());
            }
            if (targetViewRef != null) {
                View targetedView = (View) targetViewRef.get();
                // A target that was collected or detached gets nothing, yet the event still counts
                // as handled.
                if (targetedView != null && isAttachedToWindowCompat(targetedView)) {
                    manager.dispatchToListeners(targetedView, evt);
                }
                isHandled = true;
            }
        }
        return isHandled;
    }
    public static void setAccessibilityDelegateCompat(View view, AccessibilityDelegateCompat paramAccessibilityDelegateCompat) {
        // A null compat delegate clears the view's accessibility delegate; otherwise the wrapped
        // platform delegate is installed.
        View.AccessibilityDelegate accessibilityDelegate = paramAccessibilityDelegateCompat == null ? null : (View.AccessibilityDelegate) paramAccessibilityDelegateCompat.delegate;
        view.setAccessibilityDelegate(accessibilityDelegate);
    }
    public static class UnhandledKeyManager {
        /**
         * Shared by all managers and locked while refreshTrackedViews walks it; cleared references
         * are pruned during that walk.
         */
        public static final ArrayList<WeakReference<View>> trackedViews = new ArrayList();
        /**
         * Tracked views plus all their ancestors; findEventTarget searches only inside this set.
         */
        public WeakHashMap<View, Boolean> hierarchyViews = null;
        /**
         * Maps a key code to the view that consumed its key-down.
         */
        public SparseArray<WeakReference<View>> pendingKeyViews = null;
        public WeakReference<KeyEvent> lastKeyEvent = null;
 
        public static UnhandledKeyManager getOrCreate(View view) {
            // Kept as a tag, so each view has at most one manager, reused on every call.
            UnhandledKeyManager manager = (UnhandledKeyManager) view.getTag(R.id.tag_unhandled_key_event_manager);
            if (manager == null) {
                manager = new UnhandledKeyManager();
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            return manager;
        }
 
        public final View findEventTarget(View rootView, KeyEvent event) {
            int childCount;
            // A view outside the tracked set is skipped along with its whole subtree.
            if (hierarchyViews == null || !hierarchyViews.containsKey(rootView)) {
                return null;
            }
 
            if ((rootView instanceof ViewGroup)) {
                ViewGroup parent = (ViewGroup) rootView;
                // Children are tried last to first, each subtree before the view itself; with
                // children A and B, B's subtree is asked first, then A's, and the parent only if
                // neither consumed the event.
                for (childCount = parent.getChildCount() - 1; childCount >= 0; childCount--) {
                    View targetView = findEventTarget(parent.getChildAt(childCount), event);
                    if (targetView != null) {
                        return targetView;
                    }
                }
            }
 
            if (dispatchToListeners(rootView, event)) {
                return rootView;
            }
            return null;
        }
 
        public final void refreshTrackedViews() {
            if (hierarchyViews != null) {
                hierarchyViews.clear();
            }
            // With nothing tracked the set stays empty or null, so findEventTarget finds no
            // target.
            if (!trackedViews.isEmpty()) {
                synchronized (trackedViews) {
                    if (hierarchyViews == null) {
                        hierarchyViews = new WeakHashMap<View, Boolean>();
                    }
                    // Iterates backwards so remove(i) does not shift entries still to be visited.
                    for (int i = trackedViews.size() - 1; i >= 0; i--) {
                        View view = (View) ((WeakReference<View>) trackedViews.get(i)).get();
                        if (view == null) {
                            trackedViews.remove(i);
                        } else {
                            hierarchyViews.put(view, Boolean.TRUE);
                            ViewParent parent = view.getParent();
                            // Every ancestor is added, so findEventTarget can descend from the
                            // root down to a tracked view.
                            while ((parent instanceof View)) {
                                hierarchyViews.put((View) parent, Boolean.TRUE);
                                parent = parent.getParent();
                            }
                        }
                    }
                }
            }
        }
 
        public final boolean dispatchToListeners(View rootView, KeyEvent event) {
            ArrayList<ViewCompatHelper.UnhandledKeyListener> elements = (ArrayList<ViewCompatHelper.UnhandledKeyListener>) rootView.getTag(R.id.tag_unhandled_key_listeners);
            if (elements != null) {
                // Listeners are asked from the end of the list back; the first to return true
                // stops the loop.
                for (int i = elements.size() - 1; i >= 0; i--) {
                    ViewCompatHelper.UnhandledKeyListener targetListener = (ViewCompatHelper.UnhandledKeyListener) elements.get(i);
                    if (targetListener.onUnhandledKeyEvent(rootView, event)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    /**
     * Return true to consume the event, which stops it reaching other listeners or views.
     */
    public interface UnhandledKeyListener {
        public boolean onUnhandledKeyEvent(View rootView, KeyEvent event);
    }
 
    public static boolean isAttachedToWindowCompat(View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            return view.isAttachedToWindow();
        }
        // Before KitKat, having a window token is used as the test for being attached.
        return view.getWindowToken() != null;
    }
 
    public static void postInvalidateOnAnimationCompat(View rootView) { 
        // postInvalidateOnAnimation waits for the next animation frame; on older versions
        // postInvalidate schedules the redraw at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rootView.postInvalidateOnAnimation();
        } else {
            rootView.postInvalidate();
        }
    }
 
    public static void stopNestedScrollCompat(View view) {
        // Below Lollipop only views implementing NestedScrollingChild are stopped; others are left
        // alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            view.stopNestedScroll();
        } else if ((view instanceof NestedScrollingChild)) {
            ((NestedScrollingChild) view).stopNestedScroll();
        }
    }
 
}
