// Stand-in for Android-AlertView (action sheet library): told when an AlertView closes, if the item listener passed to it also implements this.
package com;

public interface OnDismissListener {
    void onDismiss(Object o);
}
