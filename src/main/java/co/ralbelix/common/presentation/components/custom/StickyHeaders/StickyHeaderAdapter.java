/*
 * A RecyclerView adapter base that adds header hooks: creating and binding a header holder, and
 * mapping each item position to a header id.
 */
package co.ralbelix.common.presentation.components.custom.StickyHeaders;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class StickyHeaderAdapter<HH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {

    /**
     * Returned by getHeaderId for an item that has no header.
     */
    public static final long NO_HEADER_POSITION = -1;

    public abstract HH onCreateHeaderViewHolder(ViewGroup parent);
    public abstract void onBindHeaderViewHolder(HH holder, int headerPosition);
    /**
     * Consecutive items returning the same id form one group under one header.
     */
    public abstract long getHeaderId(int childAdapterPosition);

}
