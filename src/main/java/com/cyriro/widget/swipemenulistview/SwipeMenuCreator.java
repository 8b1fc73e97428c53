/*
 * Single-method callback that receives a SwipeMenu to build up.
 */
package com.cyriro.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
