/*
 * Shows a paged list of push notifications under sticky month headers, with a spinner row at the
 * end while more items load. getItemViewType tells rows apart by whether the item is a
 * LoadingNotificationItem, and view holder creation and binding branch on that type. getHeaderId
 * turns each timestamp into a month key so items of one month share a header, and
 * onBindHeaderViewHolder labels it with month and year. showLoading and hideLoading add and remove
 * the placeholder at the end of the constructor's list, and the loading flag keeps repeated calls
 * from stacking.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.StickyHeaders.StickyHeaderAdapter;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.FormatUtils;
import co.ralbelix.driver.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PushNotificationsAdapter extends StickyHeaderAdapter<PushNotificationsAdapter.HeaderHolder, RecyclerView.ViewHolder> {

    /**
     * View type ids; a TYPE_LOADING row holds a placeholder item instead of a real notification.
     */
    private final int TYPE_NORMAL = 0;
    private final int TYPE_LOADING = 1;

    /**
     * True while a placeholder sits at the end of the list.
     */
    private boolean loading = false;

    private Context context;
    private ArrayList<NotificationItem> notifications;
    private Callbacks listener;

    public interface Callbacks {
        void onMessageClicked(NotificationItem messageItem);
    }

    public PushNotificationsAdapter(Context context, ArrayList<NotificationItem> notifications, Callbacks listener) {
        this.context = context;
        this.notifications = notifications;
        this.listener = listener;
    }

    @Override
    public long getHeaderId(int position) {
        if (getItemViewType(position) == TYPE_LOADING) {
            return -1;
        }
        // A new formatter is created on each call. The pattern expects a numeric zone offset such
        // as +0200, so a timestamp in another form fails to parse.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        Date messageDate;
        NotificationItem item = notifications.get(position);

        try {
            messageDate = format.parse(item.getTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(messageDate);

            // Calendar.MONTH is zero-based, so the key counts months. Year 5 with month index 11
            // gives 71, and the next month, year 6 with index 0, gives 72, so consecutive months
            // stay distinct.
            return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An unparsable time falls through to -1, the same id the loading row gets.
        return -1;
    }

    @NonNull
    @Override
    public HeaderHolder onCreateHeaderViewHolder(@NonNull ViewGroup parent) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.row_notification_header, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(@NonNull HeaderHolder holder, int position) {
        NotificationItem item = notifications.get(position);

        // The header reads as the full month name and year, upper-cased.
        holder.headerText.setText(FormatUtils.toUpperCaseString(FormatUtils.getFormattedDate(item.getTime(), "MMMM yyyy")));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            return new NotificationHolder(LayoutInflater.from(context).inflate(R.layout.row_notification, parent, false));
        }

        return new LoadingHolder(LayoutInflater.from(context).inflate(R.layout.row_loading, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            final NotificationHolder holder = (NotificationHolder) baseHolder;
            final NotificationItem item = notifications.get(position);

            if (item.isRead()) {
                // Read and unread rows differ in colour and weight. Both branches set all three
                // properties, so a recycled row never keeps the other style.
                holder.notificationTitle.setTextColor(ContextCompat.getColor(context, R.color.profile_hint));
                holder.notificationTitle.setTypeface(R.font.roboto_regular);
                holder.notificationDate.setTextColor(ContextCompat.getColor(context, R.color.profile_hint));
            } else {
                holder.notificationTitle.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.notificationTitle.setTypeface(R.font.roboto_bold);
                holder.notificationDate.setTextColor(ContextCompat.getColor(context, R.color.black));
            }

            holder.notificationTitle.setText(item.getTitle());
            holder.notificationDate.setText(FormatUtils.getFormattedDate(item.getTime(), "dd/MM"));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time so the notification under the row now is reported, and
                    // NO_POSITION during removal is skipped.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onMessageClicked(notifications.get(position));
                    }
                }
            });
        } else {
            ((LoadingHolder) baseHolder).rotateLoading.start();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any item of the placeholder subclass counts as loading, whatever its fields hold.
        if (notifications.get(position) instanceof LoadingNotificationItem) {
            return TYPE_LOADING;
        }

        return TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Marker type used only by the instanceof check in getItemViewType; as an inner class, each
     * instance refers to its adapter.
     */
    public class LoadingNotificationItem extends NotificationItem {
    }

    public void showLoading() {
        if (!loading) {
            // Appends to the list passed to the constructor, so the caller's list holds the
            // placeholder too.
            notifications.add(new LoadingNotificationItem());
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void hideLoading() {
        if (loading) {
            // The placeholder must still be the last item, so notifications are to be appended
            // only after this runs.
            int position = getItemCount() - 1;
            notifications.remove(position);
            notifyItemRemoved(position);
            loading = false;
        }
    }

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TaxibeatTextView notificationTitle;
        TaxibeatTextView notificationDate;

        public NotificationHolder(View itemView) {
            super(itemView);
            notificationTitle = itemView.findViewById(R.id.notificationTitle);
            notificationDate = itemView.findViewById(R.id.notificationDate);
        }
    }

    public class LoadingHolder extends RecyclerView.ViewHolder {
        RotateLoading rotateLoading;

        public LoadingHolder(View itemView) {
            super(itemView);
            this.rotateLoading = itemView.findViewById(R.id.rotateLoading);
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {
        TaxibeatTextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.headerText);
        }
    }
}
