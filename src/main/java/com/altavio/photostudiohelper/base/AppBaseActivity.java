/*
 * Abstract activity base that extends the library BaseActivity and adds no members.
 */
package com.altavio.photostudiohelper.base;

import com.cyriro.activity.BaseActivity;

public abstract  class AppBaseActivity  extends BaseActivity  {
}
