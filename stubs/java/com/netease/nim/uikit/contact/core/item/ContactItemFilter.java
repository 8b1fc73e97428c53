// Stand-in for the NetEase IM UIKit: picks contact rows out (e.g. shown but not selectable in a picker).
package com.netease.nim.uikit.contact.core.item;

import java.io.Serializable;

public interface ContactItemFilter extends Serializable {
    boolean filter(AbsContactItem item);
}
