/*
 * Renders a ride's itinerary as a RecyclerView list of stops. It picks one of thirteen layouts
 * from each ItineraryItem's own type code and binds passenger name, avatar, voucher fields, active
 * styling and action buttons into it. Each holder is an inner class, so at bind and click time it
 * reads the adapter's shared context, listener and options, and button clicks go back out through
 * ItineraryCallbacks with the item's State. setItems must run before the RecyclerView asks for a
 * count, because the list starts null. setOptions must run before binding any type that sets
 * button visibility, or before a call-passenger click, because those read options directly.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.common.presentation.utils.ImageLoader;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.ItineraryItem;
import co.ralbelix.driver.domain.models.OAuth.Settings.CommunicationWay;
import co.ralbelix.driver.domain.models.State.State;
import co.ralbelix.driver.domain.models.State.VoucherField;

import java.util.ArrayList;

/**
 * Holder classes map one to one onto the type codes. Every holder extends BaseItineraryViewHodler,
 * so onBindViewHolder can set the connecting line on any of them without knowing its concrete
 * type.
 */
public class ItineraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. getItemViewType returns ItineraryItem.getType() unchanged, so items must
     * carry one of these values. Each value maps to exactly one layout and holder in
     * onCreateViewHolder and to at most one branch in onBindViewHolder.
     */
    public static final int TYPE_PICKUP_MINIMIZED = 0;
    public static final int TYPE_PICKUP_EXPANDED = 1;
    public static final int TYPE_DROPOFF_MINIMIZED = 2;
    public static final int TYPE_DROPOFF_EXPANDED = 3;
    public static final int TYPE_PICKUP_EXPANDED_VOUCHER = 4;
    public static final int TYPE_NOTIFY_EXPANDED = 5;
    public static final int TYPE_NOTIFY_EXPANDED_VOUCHER = 6;
    public static final int TYPE_PICKUP_EXPANDED_AFFILIATE_HOTEL = 7;
    public static final int TYPE_PICKUP_EXPANDED_AFFILIATE_OTE = 8;
    public static final int TYPE_NOTIFY_EXPANDED_AFFILIATE_HOTEL = 9;
    public static final int TYPE_PICKUP_MINIMIZED_AFFILIATE_HOTEL = 10;
    public static final int TYPE_DROPOFF_EXPANDED_AFFILIATE_HOTEL = 11;
    public static final int TYPE_DROPOFF_EXPANDED_STATE_FARE = 12;

    /**
     * Null until the first setItems call; getItemCount and getItemViewType read it without a null
     * check.
     */
    private ArrayList<ItineraryItem> items;
    /**
     * Used by every holder to inflate layouts and to resolve strings and colors.
     */
    private Context context;
    /**
     * Receives every button click from every holder; the anonymous click listeners reach it
     * through the enclosing adapter instance.
     */
    private ItineraryCallbacks listener;
    /**
     * Null until setOptions. Holders read options.communicationWay both when binding visibilities
     * and when a call-passenger button is clicked, so the value at click time decides the voip
     * flag.
     */
    private ItineraryOptions options;

    /**
     * Stores only the context and the callbacks; items and options are supplied later through
     * their setters.
     */
    public ItineraryAdapter(Context context, ItineraryCallbacks listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Inflates the layout matching viewType into the parent without attaching it, as RecyclerView
     * expects, and wraps it in its holder. For example, type 4 inflates the pickup voucher layout
     * and returns a PickupExpandedVoucherViewHolder. Any code outside the thirteen constants
     * reaches the default case and yields null.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_PICKUP_MINIMIZED:
                return new PickupMinimizedViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_pickup_minimized_item, parent, false));
            case TYPE_PICKUP_EXPANDED:
                return new PickupExpandedViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_pickup_expanded_item, parent, false));
            case TYPE_PICKUP_EXPANDED_AFFILIATE_HOTEL:
                return new PickupExpandedAffiliateHotelViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_pickup_expanded_affiliate_hotel_item, parent, false));
            case TYPE_PICKUP_EXPANDED_AFFILIATE_OTE:
                return new PickupExpandedAffiliateOteViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_pickup_expanded_affiliate_ote_item, parent, false));
            case TYPE_DROPOFF_MINIMIZED:
                return new DropoffMinimizedViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_dropoff_minimized_item, parent, false));
            case TYPE_DROPOFF_EXPANDED:
                return new DropoffExpadedViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_dropoff_expanded_item, parent, false));
            case TYPE_DROPOFF_EXPANDED_AFFILIATE_HOTEL:
                return new DropoffExpadedAffiliateHotelViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_dropoff_expanded_affiliate_hotel_item, parent, false));
            case TYPE_PICKUP_EXPANDED_VOUCHER:
                return new PickupExpandedVoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_pickup_expanded_voucher_item, parent, false));
            case TYPE_NOTIFY_EXPANDED:
                return new NotifyExpandedViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_notify_expanded_item, parent, false));
            case TYPE_NOTIFY_EXPANDED_VOUCHER:
                return new NotifyExpandedVoucherViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_notify_expanded_voucher_item, parent, false));
            case TYPE_NOTIFY_EXPANDED_AFFILIATE_HOTEL:
                return new NotifyExpandedAffiliateHotelViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_notify_expanded_affiliate_hotel_item, parent, false));
            case TYPE_PICKUP_MINIMIZED_AFFILIATE_HOTEL:
                return new PickupMinimizedAffiliateHotelViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_minimized_affiliate_hotel_item, parent, false));
            case TYPE_DROPOFF_EXPANDED_STATE_FARE:
                return new DropoffExpandedStateFareViewHolder(LayoutInflater.from(context).inflate(R.layout.itinerary_dropoff_state_fare_expanded_item, parent, false));
            default:
                return null;
        }
    }

    /**
     * Binds the item at position by re-reading its type and casting the holder to the class
     * onCreateViewHolder built for that type. The cast holds because both methods derive the class
     * from the same type code. Each branch calls only the binders its holder defines.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItineraryItem item = items.get(position);
        // This is the same code that chose the holder, so the casts in the branches below match
        // the holder's real class.
        int type = getItemViewType(position);

        if (type == TYPE_PICKUP_MINIMIZED) {
            PickupMinimizedViewHolder viewHolder = (PickupMinimizedViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
        } else if (type == TYPE_PICKUP_EXPANDED) {
            PickupExpandedViewHolder viewHolder = (PickupExpandedViewHolder) holder;
            viewHolder.bindActiveState(item.isActive());
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        } else if (type == TYPE_NOTIFY_EXPANDED) {
            NotifyExpandedViewHolder viewHolder = (NotifyExpandedViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        } else if (type == TYPE_DROPOFF_MINIMIZED) {
            DropoffMinimizedViewHolder viewHolder = (DropoffMinimizedViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
        } else if (type == TYPE_DROPOFF_EXPANDED) {
            DropoffExpadedViewHolder viewHolder = (DropoffExpadedViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        } else if (type == TYPE_DROPOFF_EXPANDED_AFFILIATE_HOTEL) {
            DropoffExpadedAffiliateHotelViewHolder viewHolder = (DropoffExpadedAffiliateHotelViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
        } else if (type == TYPE_PICKUP_EXPANDED_VOUCHER) {
            PickupExpandedVoucherViewHolder viewHolder = (PickupExpandedVoucherViewHolder) holder;
            viewHolder.bindActiveState(item.isActive());
            // Voucher types require the item's booking and voucher to be present; the fields are
            // rendered in the order the list gives them.
            viewHolder.bindVoucherFields(item.getBooking().getVoucher().getVoucherFields());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        } else if (type == TYPE_NOTIFY_EXPANDED_VOUCHER) {
            NotifyExpandedVoucherViewHolder viewHolder = (NotifyExpandedVoucherViewHolder) holder;
            viewHolder.bindVoucherFields(item.getBooking().getVoucher().getVoucherFields());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        } else if (type == TYPE_NOTIFY_EXPANDED_AFFILIATE_HOTEL) {
            NotifyExpandedAffiliateHotelViewHolder viewHolder = (NotifyExpandedAffiliateHotelViewHolder) holder;
            viewHolder.bindButtonListeners(item.getState());
        } else if (type == TYPE_PICKUP_EXPANDED_AFFILIATE_HOTEL) {
            PickupExpandedAffiliateHotelViewHolder viewHolder = (PickupExpandedAffiliateHotelViewHolder) holder;
            viewHolder.bindActiveState(item.isActive());
            viewHolder.bindButtonListeners(item.getState());
        } else if (type == TYPE_PICKUP_EXPANDED_AFFILIATE_OTE) {
            PickupExpandedAffiliateOteViewHolder viewHolder = (PickupExpandedAffiliateOteViewHolder) holder;
            viewHolder.bindActiveState(item.isActive());
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
        } else if (type == TYPE_DROPOFF_EXPANDED_STATE_FARE) {
            DropoffExpandedStateFareViewHolder viewHolder = (DropoffExpandedStateFareViewHolder) holder;
            viewHolder.bindTextView(item.getCustomer().getName());
            viewHolder.bindImageView(item.getCustomer().getAvatar());
            viewHolder.bindButtonListeners(item.getState());
            viewHolder.bindButtonsVisibilities();
        }

        // Hides the connector line only under the last item. With three items, positions 0 and 1
        // get VISIBLE and position 2 gets GONE. Both cases are set explicitly because a recycled
        // holder may arrive with the other visibility. TYPE_PICKUP_MINIMIZED_AFFILIATE_HOTEL has
        // no branch above and receives only this step.
        if (position == getItemCount() - 1) {
            ((BaseItineraryViewHodler) holder).bindEndLineVisibility(View.GONE);
        } else {
            ((BaseItineraryViewHodler) holder).bindEndLineVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to the item, so the row's type is fixed by whoever built the ItineraryItem, not by
     * its position.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Requires setItems to have been called once, since items is null before that.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the current list instead of replacing it, so calling it with lists of 2 and then
     * 3 items leaves 5. addAll copies the element references, so later changes to the passed list
     * are not seen here. No change notification is sent, so refreshing the RecyclerView is left to
     * the caller.
     */
    public void setItems(ArrayList<ItineraryItem> items) {
        // Creates the backing list on the first call only.
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
    }

    /**
     * Replaces the options object. Holders read it on every bind and click, so a new value applies
     * to rows bound or clicked afterwards.
     */
    public void setOptions(ItineraryOptions options) {
        this.options = options;
    }

    /**
     * Common base that lets onBindViewHolder set the connector line on any holder after the
     * type-specific branch. findViewById stores null when a layout has no view with id endLine.
     */
    class BaseItineraryViewHodler extends RecyclerView.ViewHolder {
        View endLine;

        BaseItineraryViewHodler(View itemView) {
            super(itemView);
            endLine = itemView.findViewById(R.id.endLine);
        }

        /**
         * Called on every bind with VISIBLE or GONE, according to the last-position check.
         */
        void bindEndLineVisibility(int visibility) {
            endLine.setVisibility(visibility);
        }
    }

    /**
     * Shared base of the minimized rows, which hold only an avatar, a text and an arrow.
     */
    class MinimizedViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        View arrow;

        MinimizedViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            arrow = itemView.findViewById(R.id.arrow);
            // The arrow is tinted once, here in the constructor, with a color ColorUtil resolves
            // from the itineraryArrowInactiveColor theme attribute, using MULTIPLY on its
            // background drawable. Minimized rows have no active-state binder, so binding never
            // changes this tint.
            arrow.getBackground().setColorFilter(ColorUtil.getStyleAttributeColorValue(context, R.attr.itineraryArrowInactiveColor, R.color.navy25), PorterDuff.Mode.MULTIPLY);
        }

        /**
         * Loads the avatar url into the image view through the project ImageLoader, with the
         * passenger placeholder drawable and the circle option set. The same chain is repeated in
         * each holder that shows an avatar.
         */
        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }
    }

    /**
     * Minimized pickup row; it binds name and avatar on top of the minimized base.
     */
    public class PickupMinimizedViewHolder extends MinimizedViewHolder {

        PickupMinimizedViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null or empty name falls back to the generic pickup string. Any other name becomes the
         * format argument of the named pickup string.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.pickUpPassengerKey));
            } else {
                textView.setText(context.getString(R.string.pickUpPassengerNameKey, name));
            }
        }
    }

    /**
     * Adds nothing to the minimized base, and onBindViewHolder has no branch for its type, so only
     * the connector line is bound.
     */
    public class PickupMinimizedAffiliateHotelViewHolder extends MinimizedViewHolder {

        PickupMinimizedAffiliateHotelViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Minimized dropoff row, shaped like the pickup one but using the dropoff strings.
     */
    public class DropoffMinimizedViewHolder extends MinimizedViewHolder {

        DropoffMinimizedViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null or empty name selects the generic dropoff text; any other name is formatted into
         * the named dropoff string.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.dropOffPassengerKey));
            } else {
                textView.setText(context.getString(R.string.dropOffPassengerNameKey, name));
            }
        }
    }

    /**
     * Expanded pickup row whose body is a list of voucher fields rather than a passenger name. It
     * has four action buttons, and the visibility of two of them depends on the communication way.
     */
    public class PickupExpandedVoucherViewHolder extends BaseItineraryViewHodler {
        View bullet;
        LinearLayout fieldsContainer;
        View arrow;
        LinearLayout box;
        LinearLayout sendAMessageButton;
        LinearLayout callBeatButton;
        LinearLayout cancelRideButton;
        LinearLayout callPassengerButton;

        PickupExpandedVoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.bullet);
            fieldsContainer = (itemView.findViewById(R.id.fieldsContainer));
            arrow = itemView.findViewById(R.id.arrow);
            box = itemView.findViewById(R.id.box);
            sendAMessageButton = itemView.findViewById(R.id.sendAMessageButton);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);

        }

        /**
         * Active rows get the active bullet, a mint tint on the arrow and the active box
         * background. Inactive rows get the inactive bullet and an arrow tint resolved from the
         * itineraryArrowColor theme attribute.
         */
        void bindActiveState(boolean active) {
            if (active) {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_active);
                arrow.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.mint100), PorterDuff.Mode.MULTIPLY);
                box.setBackgroundResource(R.drawable.itinerary_bg_active);
            } else {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_inactive);
                arrow.getBackground().setColorFilter(ColorUtil.getStyleAttributeColorValue(context, R.attr.itineraryArrowColor, R.color.navy25), PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * Rebuilds the field rows from scratch on every bind. The annotation silences lint about
         * inflating with a null parent and about concatenated text passed to setText.
         */
        @SuppressLint({"InflateParams", "SetTextI18n"})
        void bindVoucherFields(ArrayList<VoucherField> fields) {
            // Clearing first matters because holders are recycled: a row bound for an item with 2
            // fields and then rebound for one with 3 would otherwise show 5.
            fieldsContainer.removeAllViews();
            for (VoucherField field : fields) {
                View view;
                // A field whose icon equals this exact string uses the note layout and shows its
                // value wrapped in quotation marks. Every other field uses the plain layout and
                // shows its value unchanged. getIcon must not return null here, since equals is
                // called on it.
                if (field.getIcon().equals("\ue002")) {
                    // With a null parent the attach flag has no effect; the view is added to the
                    // container explicitly below.
                    view = LayoutInflater.from(context).inflate(R.layout.itinerary_voucher_field_note, null, true);
                    TaxibeatTextView textView = view.findViewById(R.id.text);
                    textView.setText("\"" + field.getValue() + "\"");
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.itinerary_voucher_field, null, true);
                    TaxibeatTextView textView = view.findViewById(R.id.text);
                    textView.setText(field.getValue());
                }
                // Both layouts provide an icon view, and it is set to the field's raw icon text in
                // either case.
                TaxibeatTextView iconView = view.findViewById(R.id.icon);
                iconView.setText(field.getIcon());
                fieldsContainer.addView(view);
            }
        }

        /**
         * Replaces the click listeners on each bind, so a recycled holder reports the State of the
         * item it now shows. state is final so that the anonymous listeners can capture it.
         */
        void bindButtonListeners(final State state) {
            sendAMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendAMessageClicked(state);
                }
            });

            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The voip flag is computed at click time from the current options. It is true
                    // only when the communication way is VOIP at that moment; TELEPHONE gives
                    // false.
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });
        }

        /**
         * Shows exactly one of the two call buttons according to the communication way: TELEPHONE
         * or VOIP shows call passenger, CX shows call beat, and NONE hides both. Any other value,
         * null included, leaves both as they were, and the message and cancel buttons are never
         * touched.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanded pickup row that shows passenger name and avatar plus message, call and cancel
     * actions.
     */
    public class PickupExpandedViewHolder extends BaseItineraryViewHodler {
        View bullet;
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout box;
        View arrow;
        LinearLayout sendAMessageButton;
        LinearLayout callBeatButton;
        LinearLayout callPassengerButton;
        LinearLayout cancelRideButton;

        PickupExpandedViewHolder(@NonNull View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.bullet);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            box = itemView.findViewById(R.id.box);
            arrow = itemView.findViewById(R.id.arrow);
            sendAMessageButton = itemView.findViewById(R.id.sendAMessageButton);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
        }

        /**
         * Same active styling as the voucher row, except that the inactive arrow tint comes from
         * the itineraryArrowInactiveColor attribute.
         */
        void bindActiveState(boolean active) {
            if (active) {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_active);
                arrow.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.mint100), PorterDuff.Mode.MULTIPLY);
                box.setBackgroundResource(R.drawable.itinerary_bg_active);
            } else {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_inactive);
                arrow.getBackground().setColorFilter(ColorUtil.getStyleAttributeColorValue(context, R.attr.itineraryArrowInactiveColor, R.color.navy25), PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * Pickup wording: the generic string for a null or empty name, the named string otherwise.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.pickUpPassengerKey));
            } else {
                textView.setText(context.getString(R.string.pickUpPassengerNameKey, name));
            }
        }

        /**
         * Loads the avatar with the same chain as the minimized rows.
         */
        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }

        /**
         * Wires all four actions to the shared listener, each one carrying this item's State.
         */
        void bindButtonListeners(final State state) {
            sendAMessageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSendAMessageClicked(state);
                }
            });

            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes true for voip only when options say VOIP at the moment of the click.
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });
        }

        /**
         * Same visibility table as the voucher row; it is the only step that decides which call
         * button this row offers.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Expanded pickup row with only call beat and cancel actions and no passenger details. It has
     * no visibility binder, so both buttons keep their layout visibility.
     */
    public class PickupExpandedAffiliateHotelViewHolder extends BaseItineraryViewHodler {
        View bullet;
        LinearLayout box;
        View arrow;
        LinearLayout callBeatButton;
        LinearLayout cancelRideButton;

        PickupExpandedAffiliateHotelViewHolder(@NonNull View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.bullet);
            box = itemView.findViewById(R.id.box);
            arrow = itemView.findViewById(R.id.arrow);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
        }

        /**
         * Active styling matches the other pickup rows, with the inactive arrow tint taken from
         * itineraryArrowColor.
         */
        void bindActiveState(boolean active) {
            if (active) {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_active);
                arrow.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.mint100), PorterDuff.Mode.MULTIPLY);
                box.setBackgroundResource(R.drawable.itinerary_bg_active);
            } else {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_inactive);
                arrow.getBackground().setColorFilter(ColorUtil.getStyleAttributeColorValue(context, R.attr.itineraryArrowColor, R.color.navy25), PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * Only two listeners are set here. There is no call-passenger path, so this holder never
         * reads options.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });
        }
    }

    /**
     * Expanded pickup row with passenger name and avatar and a single call beat action.
     */
    public class PickupExpandedAffiliateOteViewHolder extends BaseItineraryViewHodler {
        View bullet;
        LinearLayout box;
        View arrow;
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;

        PickupExpandedAffiliateOteViewHolder(@NonNull View itemView) {
            super(itemView);
            bullet = itemView.findViewById(R.id.bullet);
            box = itemView.findViewById(R.id.box);
            arrow = itemView.findViewById(R.id.arrow);
            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
        }

        void bindActiveState(boolean active) {
            if (active) {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_active);
                arrow.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.mint100), PorterDuff.Mode.MULTIPLY);
                box.setBackgroundResource(R.drawable.itinerary_bg_active);
            } else {
                bullet.setBackgroundResource(R.drawable.itinerary_bullet_inactive);
                arrow.getBackground().setColorFilter(ColorUtil.getStyleAttributeColorValue(context, R.attr.itineraryArrowColor, R.color.navy25), PorterDuff.Mode.MULTIPLY);
            }
        }

        /**
         * The single action reports this item's State; no options are consulted.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });
        }

        /**
         * Uses the pickup strings, with the same fallback for a null or empty name as the other
         * pickup rows.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.pickUpPassengerKey));
            } else {
                textView.setText(context.getString(R.string.pickUpPassengerNameKey, name));
            }
        }

        /**
         * Avatar loaded the same way as in the other rows.
         */
        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }
    }

    /**
     * Notify row built from voucher fields, with call beat, cancel and call passenger actions but
     * no message button and no active state.
     */
    public class NotifyExpandedVoucherViewHolder extends BaseItineraryViewHodler {
        private LinearLayout fieldsContainer;
        private LinearLayout callBeatButton;
        private LinearLayout cancelRideButton;
        private LinearLayout callPassengerButton;

        NotifyExpandedVoucherViewHolder(@NonNull View itemView) {
            super(itemView);
            fieldsContainer = (itemView.findViewById(R.id.fieldsContainer));
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);
        }

        /**
         * Renders the fields the same way as the pickup voucher row, but uses the two-argument
         * inflate with a null parent.
         */
        @SuppressLint({"SetTextI18n", "InflateParams"})
        void bindVoucherFields(ArrayList<VoucherField> fields) {
            fieldsContainer.removeAllViews();
            for (VoucherField field : fields) {
                View view;
                if (field.getIcon().equals("\ue002")) {
                    // The note layout is used for the matching icon, with the value shown in
                    // quotation marks; other icons use the plain layout below.
                    view = LayoutInflater.from(context).inflate(R.layout.itinerary_voucher_field_note, null);
                    TaxibeatTextView textView = view.findViewById(R.id.text);
                    textView.setText("\"" + field.getValue() + "\"");
                } else {
                    view = LayoutInflater.from(context).inflate(R.layout.itinerary_voucher_field, null);
                    TaxibeatTextView textView = view.findViewById(R.id.text);
                    textView.setText(field.getValue());
                }
                TaxibeatTextView iconView = view.findViewById(R.id.icon);
                iconView.setText(field.getIcon());
                fieldsContainer.addView(view);
            }
        }

        /**
         * Sets three listeners, each bound to this item's State; call passenger again derives voip
         * from options when clicked.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });
        }

        /**
         * Applies the same communication-way table; the cancel button keeps whatever visibility
         * its layout gives it.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Notify row with passenger name and avatar and three actions.
     */
    public class NotifyExpandedViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;
        LinearLayout cancelRideButton;
        LinearLayout callPassengerButton;

        NotifyExpandedViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);
        }

        /**
         * Uses the pickup wording for this notify row, falling back to the generic pickup text for
         * a null or empty name.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.pickUpPassengerKey));
            } else {
                textView.setText(context.getString(R.string.pickUpPassengerNameKey, name));
            }
        }

        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }

        /**
         * Rebinds the listeners every time, so a recycled holder never reports an earlier item's
         * State.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });
        }

        /**
         * Sets call button visibility from options; values other than the four handled leave the
         * buttons untouched.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Notify row for the affiliate hotel case. onBindViewHolder binds only its buttons, so its
     * image and text views show their layout content.
     */
    public class NotifyExpandedAffiliateHotelViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;
        LinearLayout cancelRideButton;

        NotifyExpandedAffiliateHotelViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            cancelRideButton = itemView.findViewById(R.id.cancelRideButton);
        }

        /**
         * Call beat and cancel only; this holder never reads options.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            cancelRideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelRideClicked(state);
                }
            });
        }
    }

    /**
     * Expanded dropoff row with name, avatar and the two call buttons; it has no cancel or message
     * action.
     */
    public class DropoffExpadedViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;
        LinearLayout callPassengerButton;

        DropoffExpadedViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);
        }

        /**
         * Dropoff wording, with the generic text for a null or empty name.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.dropOffPassengerKey));
            } else {
                textView.setText(context.getString(R.string.dropOffPassengerNameKey, name));
            }
        }

        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }

        /**
         * TELEPHONE or VOIP shows call passenger, CX shows call beat and NONE hides both; other
         * values change nothing.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }

        /**
         * Both call actions report this item's State, and the voip flag is read from options when
         * clicked.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });
        }
    }

    /**
     * Expanded dropoff row with name, avatar and only the call beat action; no visibility binder
     * is called for it.
     */
    public class DropoffExpadedAffiliateHotelViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;

        DropoffExpadedAffiliateHotelViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
        }

        /**
         * Dropoff wording, with the generic text when the name is null or empty.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.dropOffPassengerKey));
            } else {
                textView.setText(context.getString(R.string.dropOffPassengerNameKey, name));
            }
        }

        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }

        /**
         * One listener, bound with this item's State on each bind.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });
        }
    }

    /**
     * Expanded dropoff row for the state fare case, with name, avatar and both call buttons driven
     * by options.
     */
    public class DropoffExpandedStateFareViewHolder extends BaseItineraryViewHodler {
        ImageView imageView;
        TaxibeatTextView textView;
        LinearLayout callBeatButton;
        LinearLayout callPassengerButton;

        DropoffExpandedStateFareViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            callBeatButton = itemView.findViewById(R.id.callBeatButton);
            callPassengerButton = itemView.findViewById(R.id.callPassengerButton);
        }

        /**
         * Falls back to the generic pickup string for a null or empty name; otherwise it formats
         * the name into the named pickup string.
         */
        void bindTextView(String name) {
            if (name == null || name.isEmpty()) {
                textView.setText(context.getString(R.string.pickUpPassengerKey));
            } else {
                textView.setText(context.getString(R.string.pickUpPassengerNameKey, name));
            }
        }

        void bindImageView(String url) {
            new ImageLoader()
                    .url(url)
                    .placeHolder(R.drawable.passenger_avatar_circle_placeholder)
                    .asCircle(true)
                    .into(imageView)
                    .download();
        }

        /**
         * Call beat reports only the State; call passenger also reports whether the current
         * communication way is VOIP.
         */
        void bindButtonListeners(final State state) {
            callBeatButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallBeatClicked(state);
                }
            });

            callPassengerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCallPassengerClicked(state, options.communicationWay == CommunicationWay.VOIP);
                }
            });
        }

        /**
         * Same visibility table as the other rows that have two call buttons.
         */
        void bindButtonsVisibilities() {
            if (options.communicationWay == CommunicationWay.TELEPHONE || options.communicationWay == CommunicationWay.VOIP) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.VISIBLE);
            } else if (options.communicationWay == CommunicationWay.CX) {
                callBeatButton.setVisibility(View.VISIBLE);
                callPassengerButton.setVisibility(View.GONE);
            } else if (options.communicationWay == CommunicationWay.NONE) {
                callBeatButton.setVisibility(View.GONE);
                callPassengerButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static holder of display options shared by all rows. Its field is package-private and the
     * holders read it directly.
     */
    public static class ItineraryOptions {
        /**
         * Null until set. While it is null, the visibility binders change nothing and the voip
         * flag is false.
         */
        CommunicationWay communicationWay;

        public void setCommunicationWay(CommunicationWay communicationWay) {
            this.communicationWay = communicationWay;
        }
    }

    /**
     * Every method receives the State of the row whose button was pressed.
     */
    public interface ItineraryCallbacks {
        /**
         * Only the two expanded pickup rows with a message button, the plain and the voucher ones,
         * call this.
         */
        void onSendAMessageClicked(State state);

        /**
         * Every expanded row has a call beat button wired to this; minimized rows have none.
         */
        void onCallBeatClicked(State state);

        /**
         * voip is true only when options.communicationWay is VOIP at click time.
         */
        void onCallPassengerClicked(State state, boolean voip);

        /**
         * Bound in the pickup and notify rows, except the affiliate OTE pickup row; dropoff rows
         * have no cancel button.
         */
        void onCancelRideClicked(State state);
    }
}
