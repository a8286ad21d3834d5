/*
 * Common Fragment base class that adds no behavior of its own.
 */
package com.seltazo.cyworker;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
