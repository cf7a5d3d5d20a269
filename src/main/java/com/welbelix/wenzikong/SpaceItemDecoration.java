/*
 * Spaces the items of a two-column RecyclerView grid: each item gets space on both sides and twice
 * space above and below, and the inner edge between the columns is cut to a third of space.
 */
package com.welbelix.wenzikong;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.bottom = space * 2;
        outRect.right = space;
        outRect.top = space * 2;

        //偶数位置（左列）缩小右边距
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
            // Integer division: with space 10, an even position gets right 3 and an odd one left
            // 3, so the gap between the columns is 6 while the outer edges stay at 10.
            outRect.right = this.space/3;
        }


        //奇数位置（右列）缩小左边距
        if (parent.getChildLayoutPosition(view) % 2 == 1) {
            outRect.left = this.space/3;
        }

    }
}
