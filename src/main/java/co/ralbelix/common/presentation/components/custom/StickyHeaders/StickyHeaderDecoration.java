/*
 * Draws group headers for a StickyHeaderAdapter over a RecyclerView. getItemOffsets reserves a
 * header's height above each item that starts a new group. onDrawOver paints one header for each
 * run of visible children sharing an id, pinned at the top once its group scrolls up. Header
 * holders are built once per id and cached.
 */
package co.ralbelix.common.presentation.components.custom.StickyHeaders;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private StickyHeaderAdapter adapter;
    /**
     * Keyed by header id and filled lazily. Entries are never removed or rebound, so a header
     * shows the content bound at first use.
     */
    private Map<Long, RecyclerView.ViewHolder> headerCache;
    private ArrayList<HeaderChildInfo> headerChildInfos;

    public StickyHeaderDecoration(StickyHeaderAdapter stickyHeaderAdapter) {
        this.adapter = stickyHeaderAdapter;
        this.headerCache = new HashMap<>();
        this.headerChildInfos = new ArrayList<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // Only the first item of a group gets top space equal to its header's height; other items
        // get none.
        final int headerHeight = shouldBindHeader(childAdapterPosition) ? getHeaderHolder(parent, childAdapterPosition).itemView.getHeight() : 0;
        outRect.set(0, headerHeight, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        long currentHeaderId;
        // Starts at the no-header value so the first visible child with a header always draws one.
        long prevHeaderId = StickyHeaderAdapter.NO_HEADER_POSITION;
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int childAdapterPosition = parent.getChildAdapterPosition(child);
            // Skips children being removed (NO_POSITION) and items without a header id.
            if (childAdapterPosition == RecyclerView.NO_POSITION || !hasHeader(childAdapterPosition)) {
                continue;
            }

            currentHeaderId = adapter.getHeaderId(childAdapterPosition);

            // Only the first child of each run of equal ids draws, so a group's header is painted
            // once even when several of its items are visible.
            if (currentHeaderId != prevHeaderId) {
                prevHeaderId = currentHeaderId;
                final View headerView = getHeaderHolder(parent, childAdapterPosition).itemView;
                // save and restore keep the translation from leaking into later drawing.
                canvas.save();
                final int left = child.getLeft();
                // The header sits just above its child but never above the top edge. Example:
                // child at y=120 with a 50px header gives top 70; at y=30 it gives max(0, −20) =
                // 0, pinning the header.
                final int top = (int) Math.max(0, child.getY() - headerView.getHeight());
                canvas.translate(left, top);
                headerView.setTranslationX(left);
                headerView.setTranslationY(top);
                headerView.draw(canvas);
                canvas.restore();
            }
        }
    }

    private boolean shouldBindHeader(int childAdapterPosition) {
        if (childAdapterPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        final long currentHeaderId = adapter.getHeaderId(childAdapterPosition);
        final boolean hasHeader = currentHeaderId != StickyHeaderAdapter.NO_HEADER_POSITION;
        // Position 0 has no predecessor, so it starts a group whenever it has an id.
        if (childAdapterPosition == 0) {
            return hasHeader;
        }

        final long prevHeaderId = adapter.getHeaderId(childAdapterPosition - 1);

        // An item with an id that differs from the previous one starts a new group.
        return hasHeader && currentHeaderId != prevHeaderId;
    }

    /**
     * Unlike shouldBindHeader, this is true for every item in a group, not just the first.
     */
    private boolean hasHeader(final int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        final long headerId = adapter.getHeaderId(position);
        return headerId != StickyHeaderAdapter.NO_HEADER_POSITION;
    }

    private RecyclerView.ViewHolder getHeaderHolder(final RecyclerView rv, int childAdapterPosition) {
        final long headerId = adapter.getHeaderId(childAdapterPosition);
        if (headerCache.containsKey(headerId)) {
            return headerCache.get(headerId);
        } else {
            // Cache miss: the holder is created and bound with the child's adapter position, not a
            // header index.
            final RecyclerView.ViewHolder viewHolder = adapter.onCreateHeaderViewHolder(rv);
            adapter.onBindHeaderViewHolder(viewHolder, childAdapterPosition);

            // Width is exactly the RecyclerView's width minus padding. Height is unspecified, so
            // the header's own layout height decides it.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(rv.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(rv.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec, rv.getPaddingLeft() + rv.getPaddingRight(), viewHolder.itemView.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec, rv.getPaddingTop() + rv.getPaddingBottom(), viewHolder.itemView.getLayoutParams().height);

            viewHolder.itemView.measure(childWidth, childHeight);

            // Laid out at the origin so it has a real size; its on-screen place comes from the
            // canvas translation in onDrawOver.
            viewHolder.itemView.layout(0, 0, viewHolder.itemView.getMeasuredWidth(), viewHolder.itemView.getMeasuredHeight());

            headerCache.put(headerId, viewHolder);
            this.headerChildInfos.add(new HeaderChildInfo(Long.valueOf(headerId), childAdapterPosition));
            return viewHolder;
        }
    }

    /**
     * Records a header id with the adapter position its holder was first built for.
     */
    private class HeaderChildInfo {
        private Long headerId;
        private int aboveChildPosition;

        public HeaderChildInfo(Long headerId, int aboveChildPosition) {
            this.headerId = headerId;
            this.aboveChildPosition = aboveChildPosition;
        }

        public Long getHeaderId() {
            return headerId;
        }

        public int getAboveChildPosition() {
            return aboveChildPosition;
        }
    }
}
