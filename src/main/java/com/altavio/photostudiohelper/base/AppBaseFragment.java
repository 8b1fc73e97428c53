/*
 * Abstract fragment base that extends the library BaseFragment and adds no members.
 */
package com.altavio.photostudiohelper.base;

import com.cyriro.fragment.BaseFragment;

public abstract class AppBaseFragment extends BaseFragment {
}
