/*
 * Lists vehicle colours as rounded chips, each showing the colour name in its text colour over its
 * fill colour, and reports a tapped colour to the Callbacks listener. Both colours come from hex
 * strings on the model and are parsed at bind time, and a new background drawable is built for
 * every bind.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.ViewUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.VehicleColor;

import java.util.ArrayList;

public class VehicleColorsAdapter extends RecyclerView.Adapter<VehicleColorsAdapter.VehicleColorHolder> {

    /**
     * Taps are passed here without a null check, so rows can only be clicked safely when the
     * constructor received a listener.
     */
    Callbacks listener;
    private Context context;
    private ArrayList<VehicleColor> vehicleColors;

    public VehicleColorsAdapter(Context context, ArrayList<VehicleColor> vehicleColors, Callbacks listener) {
        this.context = context;
        this.vehicleColors = vehicleColors;
        this.listener = listener;
    }

    @Override
    public VehicleColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View colorsView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vehicle_color, parent, false);
        return new VehicleColorHolder(colorsView);
    }

    @Override
    public void onBindViewHolder(final VehicleColorHolder holder, int position) {
        final VehicleColor vehicleColor = vehicleColors.get(position);
        holder.vehicleColor.setText(vehicleColor.getName());
        // Both hex values are stored without a leading hash, and the helpers add it, so "1A2B3C"
        // becomes "#1A2B3C". Color.parseColor throws IllegalArgumentException for a string it
        // cannot parse, which fails the bind.
        holder.vehicleColor.setTextColor(getTextColor(vehicleColor.getHexText()));

        // setBackground exists from API 16 on, and older releases take the same drawable through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.vehicleColor.setBackground(getNormalBackgroundColor(vehicleColor));
        } else {
            holder.vehicleColor.setBackgroundDrawable(getNormalBackgroundColor(vehicleColor));
        }

        holder.vehicleColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // a moved row reports its current item and a row being removed (NO_POSITION) is
                // ignored.
                int colorPosition = holder.getAdapterPosition();
                if (colorPosition != RecyclerView.NO_POSITION) {
                    listener.onColorClicked(vehicleColors.get(colorPosition));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return vehicleColors.size();
    }

    private Drawable getNormalBackgroundColor(VehicleColor vehicleColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#" + vehicleColor.getHex()));
        // The 4 dp corner radius is converted to pixels for the screen density.
        gradientDrawable.setCornerRadius(ViewUtils.dpToPx(context.getResources(), 4));

        return gradientDrawable;
    }

    private int getTextColor(String hexText) {
        return Color.parseColor("#" + hexText);
    }

    public class VehicleColorHolder extends RecyclerView.ViewHolder {
        TaxibeatTextView vehicleColor;

        public VehicleColorHolder(View itemView) {
            super(itemView);
            vehicleColor = itemView.findViewById(R.id.vehicle_color_view);
        }
    }

    public interface Callbacks {
        void onColorClicked(VehicleColor vehicleColor);
    }
}
