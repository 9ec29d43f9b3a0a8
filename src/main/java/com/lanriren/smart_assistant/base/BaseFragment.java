/*
 * Abstract support-library Fragment base with no members of its own, for screens to extend.
 */
package com.lanriren.smart_assistant.base;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
