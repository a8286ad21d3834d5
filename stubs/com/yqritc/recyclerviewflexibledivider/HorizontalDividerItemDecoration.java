// Stand-in for the recyclerview-flexibledivider library, which no registry serves: only the members this app calls.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of the given size and colour under each row, inset by the left and right margins.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int size;
    private int marginLeft;
    private int marginRight;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint = new Paint();
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        int childCount = parent.getChildCount();
        // This stub draws a line under every row, the last too; the library by default leaves out
        // the last row's divider.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {

        private Context context;
        private int color = Color.LTGRAY;
        private int size = 2;
        private int marginLeft;
        private int marginRight;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param colorId a colour resource id
         */
        public Builder color(int colorId) {
            // Here color() takes a colour resource id and resolves it, unlike the library, whose
            // color() takes a colour value and whose colorResId() takes a resource id.
            this.color = ContextCompat.getColor(context, colorId);
            return this;
        }

        /**
         * Margins in pixels.
         */
        public Builder margin(int leftMargin, int rightMargin) {
            this.marginLeft = leftMargin;
            this.marginRight = rightMargin;
            return this;
        }

        /**
         * Line height in pixels.
         */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
