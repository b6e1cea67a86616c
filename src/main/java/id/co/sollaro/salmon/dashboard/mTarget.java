/*
 * Supplies a fragment whose entire view is the fragment_m_target layout, inflated with the
 * container for layout parameters but not attached to it.
 */
package id.co.sollaro.salmon.dashboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import id.co.sollaro.salmon.R;

public class mTarget extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_m_target, container, false);
    }
}
