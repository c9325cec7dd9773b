/*
 * Lists navigation apps by icon and name and reports taps to an optional listener. Normally every
 * row is fully opaque and clickable. After setAppsDisabled, no row takes taps and every app except
 * the chosen one is dimmed to 0.15 alpha. No method here sets disableMode back to false.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.ExternalApp;

import java.util.ArrayList;

public class NavigationAppsAdapter extends RecyclerView.Adapter<NavigationAppsAdapter.NavigationAppsHolder> {

    private ArrayList<ExternalApp> apps;
    private OnNavigationAppSelectedListener listener;
    private boolean disableMode;
    /**
     * Position of the app kept at full opacity in disable mode; -1 matches no row, so every row is
     * dimmed.
     */
    private int excludedDisabledAppIndex = -1;

    public interface OnNavigationAppSelectedListener {
        void onNavigationAppSelected(ExternalApp app);
    }

    public NavigationAppsAdapter(ArrayList<ExternalApp> apps, OnNavigationAppSelectedListener listener) {
        this.apps = apps;
        this.listener = listener;
    }

    @NonNull
    @Override
    public NavigationAppsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NavigationAppsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NavigationAppsHolder holder, int position) {
        final ExternalApp app = this.apps.get(position);

        holder.appIcon.setImageDrawable(app.getIcon());
        holder.appName.setText(app.getName());

        // setOnClickListener also makes the view clickable, so the clickable state below must be
        // applied after it to take effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNavigationAppSelected(app);
                }
            }
        });

        if (disableMode) {
            // The excluded app keeps only its full opacity; it is not clickable either.
            if (excludedDisabledAppIndex == position) {
                holder.appIcon.setAlpha(1.0f);
                holder.appName.setAlpha(1.0f);
            } else {
                holder.appIcon.setAlpha(0.15f);
                holder.appName.setAlpha(0.15f);
            }
            holder.itemView.setClickable(false);
        } else {
            holder.appIcon.setAlpha(1.0f);
            holder.appName.setAlpha(1.0f);
            holder.itemView.setClickable(true);
        }
    }

    @Override
    public int getItemCount() {
        return this.apps.size();
    }

    public void setAppsDisabled(ExternalApp excludedApp) {

        // Get position of excluded app
        if (excludedApp != null) {
            for (int i = 0; i < apps.size(); i++) {
                // Matches by reference, not equals, so the app must be the same object held in the
                // list. If nothing matches, the index keeps its previous value.
                if (excludedApp == apps.get(i)) {
                    excludedDisabledAppIndex = i;
                    break;
                }
            }
        }

        disableMode = true;
        // Rebinds every row so the new alpha and clickable state reach rows already on screen.
        notifyDataSetChanged();
    }

    public class NavigationAppsHolder extends RecyclerView.ViewHolder {
        ImageView appIcon;
        TaxibeatTextView appName;

        public NavigationAppsHolder(View itemView) {
            super(itemView);
            appIcon = itemView.findViewById(R.id.navigationAppIcon);
            appName = itemView.findViewById(R.id.navigationAppName);
        }
    }
}
