/*
 * Lists languages with a flag, a name and a text check mark, and lets the user select at most two.
 * The constructor counts the enabled languages into totalSelected. After that the count changes
 * only through toggleCheckBox, which flips the check view and adjusts the count from that view's
 * enabled state. A click flips the language's enabled flag in the list, toggles the check view and
 * tells the optional listener, so model, view and count move together.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.utils.DriverServicesUtils;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Resources.Language;

import java.util.ArrayList;

public class DriverLanguagesAdapter extends RecyclerView.Adapter<DriverLanguagesAdapter.LanguageHolder> {

    /**
     * Number of languages currently enabled; the cap in the click handler compares against it.
     */
    private int totalSelected = 0;
    private Context context;
    private ArrayList<Language> languages;
    private Callbacks listener;

    public interface Callbacks {
        void onLanguageChecked(Language language);
    }

    public DriverLanguagesAdapter(Context context, ArrayList<Language> languages) {
        this(context, languages, null);
    }

    public DriverLanguagesAdapter(Context context, ArrayList<Language> languages, Callbacks listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;

        // Example: three languages with the first two enabled give totalSelected 2, so tapping the
        // third does nothing until one of the first two is cleared.
        for (int i=0; i < languages.size(); i++) {
            if (languages.get(i).isEnabled()) {
                totalSelected += 1;
            }
        }
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LanguageHolder(LayoutInflater.from(context).inflate(R.layout.row_language, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LanguageHolder holder, int position) {
        Language language = languages.get(position);

        holder.languageFlag.setImageResource(DriverServicesUtils.getFlagIcon(language.getIso()));
        holder.languageName.setText(language.getName());
        // The check view's enabled state mirrors the model here, because toggleCheckBox later
        // reads it to decide which way to flip and how to adjust the count.
        if (language.isEnabled()) {
            holder.languageCheckBox.setEnabled(true);
            holder.languageCheckBox.setText("b");
        } else {
            holder.languageCheckBox.setEnabled(false);
            holder.languageCheckBox.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) { return; }

                if (languages.get(position).isEnabled()) {
                    languages.get(position).setEnabled(false);
                    toggleCheckBox(holder.languageCheckBox);
                    if (listener != null) {
                        listener.onLanguageChecked(languages.get(position));
                    }
                } else {
                    // Deselecting is always allowed, but selecting only while fewer than two are
                    // chosen. A refused tap changes nothing and does not call the listener.
                    if (totalSelected < 2) {
                        languages.get(position).setEnabled(true);
                        toggleCheckBox(holder.languageCheckBox);
                        if (listener != null) {
                            listener.onLanguageChecked(languages.get(position));
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageHolder extends RecyclerView.ViewHolder {

        ImageView languageFlag;
        TaxibeatTextView languageName;
        TaxibeatTextView languageCheckBox;

        public LanguageHolder(View itemView) {
            super(itemView);

            languageFlag = itemView.findViewById(R.id.languageFlag);
            languageName = itemView.findViewById(R.id.languageName);
            languageCheckBox = itemView.findViewById(R.id.languageCheckBox);
        }
    }

    /**
     * Called right after the model flag changes, while the view still shows the old state, so one
     * tap moves the count by exactly one.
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
