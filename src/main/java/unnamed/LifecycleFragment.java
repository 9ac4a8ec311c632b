/*
 * A headless fragment added to an activity, which turns its own lifecycle callbacks into lifecycle
 * events for that activity. On create, start and resume, the optional listener is told first.
 * dispatchEvent then moves the activity's LifecycleRegistry to the state that follows the event.
 * attachLifecycleFragment adds at most one instance per activity under a fixed tag. It runs the
 * transaction at once, so the fragment is attached before the call returns.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class LifecycleFragment extends Fragment {
    public LifecycleListener listener;

    /**
     * Only a LifecycleRegistry is updated: either the registry owner's own, or a LifecycleOwner's
     * lifecycle if it is a LifecycleRegistry. In every other case the event is dropped.
     */
    public final void dispatchEvent(Lifecycle.Event event) {
        Activity activity = getActivity();
        if (activity instanceof LifecycleRegistryOwner) {
            LifecycleRegistry registry = ((LifecycleRegistryOwner) activity).getLifecycle();
            registry.a(LifecycleRegistry.getStateAfter(event));
        } else if (activity instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).a(LifecycleRegistry.getStateAfter(event));
            }
        }
    }

    public interface LifecycleListener {
        void onCreateEvent();

        void onResumeEvent();

        void onStartEvent();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        LifecycleListener lifecycleListener = this.listener;
        if (lifecycleListener != null) {
            lifecycleListener.onCreateEvent();
        }
        dispatchEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dispatchEvent(Lifecycle.Event.ON_DESTROY);
        // Cleared after ON_DESTROY has been dispatched, so the fragment no longer holds the
        // listener once it is destroyed.
        this.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchEvent(Lifecycle.Event.ON_PAUSE);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleListener lifecycleListener = this.listener;
        if (lifecycleListener != null) {
            lifecycleListener.onResumeEvent();
        }
        dispatchEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void onStart() {
        super.onStart();
        LifecycleListener lifecycleListener = this.listener;
        if (lifecycleListener != null) {
            lifecycleListener.onStartEvent();
        }
        dispatchEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onStop() {
        super.onStop();
        dispatchEvent(Lifecycle.Event.ON_STOP);
    }

    public static void attachLifecycleFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // The tag lookup stops repeated calls from adding a second fragment.
        // executePendingTransactions makes the add take effect now instead of on a later loop
        // pass.
        if (fragmentManager.findFragmentByTag("android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag") == null) {
            fragmentManager.beginTransaction().add(new LifecycleFragment(), "android.arch.lifecycle.LifecycleDispatcher.report_fragment_tag").commit();
            fragmentManager.executePendingTransactions();
        }
    }
}
