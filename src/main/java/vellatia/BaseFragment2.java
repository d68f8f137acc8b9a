/*
 * Base fragment keeping a reference to its root view and host activity.
 */
package vellatia;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base fragment holding the inflated root view and the host activity.
 */
public class BaseFragment2 extends Fragment {
    protected View rootView;
    protected Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // Stays null when the host context is not an Activity.
            activity = (Activity) context;
        }
    }

    protected View findView(int id) {
        // rootView is not set here; a subclass must assign it before calling this.
        return rootView.findViewById(id);
    }
}
