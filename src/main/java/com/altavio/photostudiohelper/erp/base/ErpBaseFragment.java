/*
 * Fragment base that adds nothing to BaseFragment; ToolBarBaseFragment extends it.
 */
package com.altavio.photostudiohelper.erp.base;

import com.cyriro.fragment.BaseFragment;

public abstract class ErpBaseFragment extends BaseFragment {
}
