/*
 * Lists driver services with an icon glyph, a name and a text check mark, and lets the user turn
 * on at most four. The constructor counts enabled services into totalSelected, and toggleCheckBox
 * flips the check view and adjusts that count. The click handler updates the model first, then the
 * view, then notifies the listener. The icon and name text come from DriverServicesUtils, keyed by
 * the service name.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.DriverServicesUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.DriverService;

import java.util.ArrayList;

public class DriverServicesAdapter extends RecyclerView.Adapter<DriverServicesAdapter.ServiceHolder> {

    private int totalSelected = 0;

    private Context context;
    private ArrayList<DriverService> services;
    private Callbacks listener;

    public interface Callbacks {
        void onServiceChecked(DriverService service);
    }

    public DriverServicesAdapter(Context context, ArrayList<DriverService> services, Callbacks listener) {
        this.context = context;
        this.services = services;
        this.listener = listener;

        for (int i=0; i < services.size(); i++) {
            if (services.get(i).isEnabled()) {
                totalSelected += 1;
            }
        }
    }

    @NonNull
    @Override
    public ServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServiceHolder(LayoutInflater.from(context).inflate(R.layout.row_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ServiceHolder holder, int position) {
        // Captured for the click handler, so a tap acts on the service bound here. Every bind sets
        // a new listener, so the holder always acts on its latest item.
        final DriverService service = services.get(position);

        holder.serviceIcon.setText(DriverServicesUtils.getServiceIcon(service.getServiceName()));
        holder.serviceName.setText(DriverServicesUtils.getServiceDetails(context, service.getServiceName()));
        if (service.isEnabled()) {
            holder.serviceCheckBox.setEnabled(true);
            holder.serviceCheckBox.setText("b");
        } else {
            holder.serviceCheckBox.setEnabled(false);
            holder.serviceCheckBox.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (service.isEnabled()) {
                    service.setEnabled(false);
                    toggleCheckBox(holder.serviceCheckBox);
                    // The listener is called without a null check, so the constructor needs a
                    // non-null Callbacks.
                    listener.onServiceChecked(service);
                } else {
                    // Example: with four services on, totalSelected is 4 and tapping a fifth is
                    // ignored; switching one off drops the count to 3 and frees a slot.
                    if (totalSelected < 4) {
                        service.setEnabled(true);
                        toggleCheckBox(holder.serviceCheckBox);
                        listener.onServiceChecked(service);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ServiceHolder extends RecyclerView.ViewHolder {

        TaxibeatTextView serviceIcon;
        TaxibeatTextView serviceName;
        TaxibeatTextView serviceCheckBox;

        public ServiceHolder(View itemView) {
            super(itemView);

            serviceIcon = itemView.findViewById(R.id.serviceIcon);
            serviceName = itemView.findViewById(R.id.serviceName);
            serviceCheckBox = itemView.findViewById(R.id.serviceCheckBox);
        }
    }

    /**
     * Reads the check view's state, which onBindViewHolder set from the model, so each tap changes
     * the count by exactly one.
     */
    private void toggleCheckBox(TaxibeatTextView view) {
        if (view.isEnabled()) {
            totalSelected -= 1;
            view.setEnabled(false);
            view.setText("");
        } else {
            totalSelected += 1;
            view.setEnabled(true);
            view.setText("b");
        }
    }
}
