// Stand-in for the NetEase IM UIKit: ties the letter strip to a list: a touched letter scrolls to its group and shows the letter.
package com.netease.nim.uikit.common.ui.liv;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

public class LivIndex {
    private final ListView listView;
    private final LetterIndexView letterIndexView;
    private final TextView hit;
    private final ImageView hitBg;
    private final Map<String, Integer> indexes;

    public LivIndex(ListView listView, LetterIndexView letterIndexView, TextView hit, ImageView hitBg, Map<String, Integer> indexes) {
        this.listView = listView;
        this.letterIndexView = letterIndexView;
        this.hit = hit;
        this.hitBg = hitBg;
        this.indexes = indexes;
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                showHit(letter);
                Integer row = LivIndex.this.indexes.get(letter);
                if (row != null) {
                    LivIndex.this.listView.setSelection(row + LivIndex.this.listView.getHeaderViewsCount());
                }
            }

            @Override
            public void onCancel() {
                hideHit();
            }
        });
    }

    public void show() {
        letterIndexView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        letterIndexView.setVisibility(View.GONE);
    }

    private void showHit(String letter) {
        if (hit != null) {
            hit.setText(letter);
            hit.setVisibility(View.VISIBLE);
        }
        if (hitBg != null) {
            hitBg.setVisibility(View.VISIBLE);
        }
    }

    private void hideHit() {
        if (hit != null) {
            hit.setVisibility(View.INVISIBLE);
        }
        if (hitBg != null) {
            hitBg.setVisibility(View.INVISIBLE);
        }
    }
}
