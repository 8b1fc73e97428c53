// Stand-in for Android-AlertView (action sheet library): hears which button of an AlertView was tapped (see AlertView for the numbering).
package com;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
