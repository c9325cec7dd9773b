/*
 * Backs a RecyclerView list of location items, each row showing a distance, a main and a secondary
 * address line, and a venue icon when the item has a venue with an icon URL. Each ViewHolder looks
 * up its four views once, and onBindViewHolder fills them through populateItemDetails. That method
 * picks the venue or plain-address layout and shifts both text lines with setTextLeftMargins. The
 * list may stay null until setAddresses supplies one, and a click reports the item at the row's
 * current position to the optional listener.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.Location.Venue;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.presentation.components.custom.ImageFont;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;

import java.util.ArrayList;

public class AddressesAdapter extends RecyclerView.Adapter<AddressesAdapter.ViewHolder> {

    /**
     * May be null; getItemCount then reports zero, so no row is bound and get is never called on
     * it.
     */
    private ArrayList<LocationItem> addresses;
    private OnAddressItemInteractionListener listener;

    public interface OnAddressItemInteractionListener {
        void onAddressClicked(LocationItem address);
    }

    public AddressesAdapter(@Nullable ArrayList<LocationItem> addresses, OnAddressItemInteractionListener listener) {
        this.addresses = addresses;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddressesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AddressesAdapter.ViewHolder holder, int position) {
        populateItemDetails(holder, addresses.get(position));
        // The listener is set on every bind because a recycled holder may come from another
        // position. The position is read at click time rather than captured, so moves after
        // binding still report the item now under the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAdapterPosition();

                // NO_POSITION appears when the row is being removed or the data changed before
                // layout ran, so the click is dropped instead of indexing the list with -1.
                if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    listener.onAddressClicked(addresses.get(adapterPosition));
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses != null ? addresses.size() : 0;
    }

    /**
     * Views are recycled, so each branch must set every field it relies on; the venue branch
     * leaves the name unchanged when it is null, so it keeps what the previous item left.
     */
    private void populateItemDetails(ViewHolder holder, LocationItem item) {
        // Set distance text to label
        holder.distance.setText(FormatUtils.getFormattedDistance(holder.mainAddress.getContext(), item.getDistanceContextual()));

        // Item has a venue, display it like a venue
        if (item.hasVenue()) {
            Venue venue = item.getVenue();
            if (venue.getName() != null) {
                holder.mainAddress.setText(venue.getName());
            }
            holder.secondaryAddress.setText(item.getAddressDetails().getAddressMain());
            if (venue.getIconUrl() != null && !venue.getIconUrl().isEmpty()) {
                holder.venueImage.setVisibility(View.VISIBLE);
                    holder.venueImage.setImage(venue.getIconUrl());
                // getDimension returns pixels as a float and the cast truncates them; the wider
                // margin leaves room for the visible icon.
                setTextLeftMargins(holder, (int) holder.mainAddress.getContext().getResources().getDimension(R.dimen.destination_item_text_margin_left_with_image));
            } else {
                // GONE rather than INVISIBLE, so a recycled row that showed an icon gives its
                // space back, and the margin is set to match.
                holder.venueImage.setVisibility(View.GONE);
                setTextLeftMargins(holder, (int) holder.mainAddress.getContext().getResources().getDimension(R.dimen.destination_item_text_margin_left_no_image));
            }
        } else {
            holder.venueImage.setVisibility(View.GONE);
            holder.mainAddress.setText(item.getAddressDetails().getAddressMain());
            holder.secondaryAddress.setText(item.getAddressDetails().getAddressSec());
            setTextLeftMargins(holder, (int) holder.mainAddress.getContext().getResources().getDimension(R.dimen.destination_item_text_margin_left_no_image));
        }
    }

    /**
     * Only the left margin changes; the other three are copied from the current params. Both text
     * views must have MarginLayoutParams or the cast fails. Setting the params back requests a new
     * layout, which editing the object alone would not.
     */
    private void setTextLeftMargins(ViewHolder holder, int leftMargin) {
        TaxibeatTextView textView = holder.mainAddress;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.setMargins(leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        textView.setLayoutParams(marginLayoutParams);

        textView = holder.secondaryAddress;
        marginLayoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
        marginLayoutParams.setMargins(leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        textView.setLayoutParams(marginLayoutParams);
    }

    public ArrayList<LocationItem> getAddresses() {
        return this.addresses;
    }

    /**
     * Replaces the list reference and redraws every row, since no per-item change is computed;
     * passing null empties the list.
     */
    public void setAddresses(ArrayList<LocationItem> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    public void setListener(OnAddressItemInteractionListener listener) {
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TaxibeatTextView mainAddress;
        TaxibeatTextView secondaryAddress;
        ImageFont venueImage;
        TaxibeatTextView distance;

        public ViewHolder(View itemView) {
            super(itemView);
            mainAddress = itemView.findViewById(R.id.addressMain);
            secondaryAddress = itemView.findViewById(R.id.addressSec);
            venueImage = itemView.findViewById(R.id.venueImage);
            distance = itemView.findViewById(R.id.distanceLabel);
        }
    }
}
