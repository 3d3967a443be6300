/*
 * Tracks the first and last visible adapter positions of a linear list across scrolls and reports
 * each position that enters or leaves at either end. The first scroll only records the range;
 * later scrolls compare the new range with the stored one and then store the new bounds.
 */
package com.prilenex.ateez.interfaces;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VisiblePositionChangeListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private OnChangeListener listener;
    private int firstVisible = -1;
    private int lastVisible = -1;

    public VisiblePositionChangeListener(LinearLayoutManager layoutManager, OnChangeListener listener) {
        this.layoutManager = layoutManager;
        this.listener = listener;
    }

    public interface OnChangeListener {
        void onItemShownAtTop(int firstPosition);
        void onItemShownAtBottom(int lastPosition);

        void onItemHiddenAtTop(int firstPosition);
        void onItemHiddenAtBottom(int lastPosition);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // -1 means no range has been recorded yet; the layout manager also returns -1 when nothing
        // is visible, so an empty list keeps re-recording here.
        if (firstVisible == -1 || lastVisible == -1) {
            firstVisible = first;
            lastVisible = last;
            return;
        }

        if (first < firstVisible) {
            if (firstVisible - first > 1) {
                // Going from a first visible position of 5 to 2 reports 4, 3 and 2, nearest first.
                for (int pos = 1; pos < firstVisible - first + 1; ++pos) {
                    listener.onItemShownAtTop(firstVisible - pos);
                }
            } else {
                listener.onItemShownAtTop(first);
            }
            firstVisible = first;
        } else if (first > firstVisible) {
            if (first - firstVisible > 1) {
                // Going from 2 to 5 reports 2, 3 and 4 as hidden at the top.
                for (int pos = first - firstVisible; pos > 0; --pos) {
                    listener.onItemHiddenAtTop(first - pos);
                }
            } else {
                listener.onItemHiddenAtTop(firstVisible);
            }
            firstVisible = first;
        }

        if (last > lastVisible) {
            if (last - lastVisible > 1) {
                // Going from a last visible position of 5 to 8 reports 6, 7 and 8.
                for (int pos = 1; pos < last - lastVisible + 1; ++pos) {
                    listener.onItemShownAtBottom(lastVisible + pos);
                }
            } else {
                listener.onItemShownAtBottom(last);
            }

            lastVisible = last;
        } else if (last < lastVisible) {
            if (lastVisible - last > 1) {
                // Going from 8 to 5 reports 8, 7 and 6, starting at the old edge.
                for (int pos = 0; pos < lastVisible - last; ++pos) {
                    listener.onItemHiddenAtBottom(lastVisible - pos);
                }
            } else {
                listener.onItemHiddenAtBottom(lastVisible);
            }

            lastVisible = last;
        }
    }
}
