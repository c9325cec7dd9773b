/*
 * Shows the receipt items of a fare item as a list, one row per item with its description and a
 * formatted amount. The RecyclerView inflates each row through onCreateViewHolder, whose holder
 * caches the two text views, and onBindViewHolder fills them from the item at that row's position.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.State.FareItem;
import co.ralbelix.common.domain.models.State.ReceiptItem;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;

public class TollsAnalysisAdapter extends RecyclerView.Adapter<TollsAnalysisAdapter.TollHolder> {

    /**
     * Rows and the row count are read from this fare item's item list on every call, so any change
     * to that list only shows after an adapter notify call.
     */
    private FareItem tolls;

    public TollsAnalysisAdapter(FareItem tolls) {
        this.tolls = tolls;
    }

    @Override
    public TollHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TollHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_toll, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TollsAnalysisAdapter.TollHolder holder, int position) {
        ReceiptItem tollItem = tolls.getItems().get(position);
        holder.label.setText(tollItem.getDescription());
        // The amount is turned into its string form before it is formatted.
        holder.amount.setText(FormatUtils.getPriceValueStringWithoutCurrency(
                holder.amount.getContext(), String.valueOf(tollItem.getAmount()), false));
    }

    @Override
    public int getItemCount() {
        return tolls.getItems().size();
    }

    public class TollHolder extends RecyclerView.ViewHolder {

        TaxibeatTextView label;
        TaxibeatTextView amount;

        public TollHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tollItemName);
            amount = itemView.findViewById(R.id.tollItemAmount);
        }
    }
}
