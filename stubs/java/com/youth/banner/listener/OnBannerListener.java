// Stand-in for the Banner library (image carousel): told which page (index into the images given) was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
