package com.ralbetec.jalnoren.baseservice.template;

import android.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
