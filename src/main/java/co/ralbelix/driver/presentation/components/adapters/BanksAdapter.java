/*
 * Shows banks as rows of names and passes the tapped bank to a Callbacks listener. Rows are
 * inflated with the constructor's context, and each bind sets the name and a click listener that
 * looks the bank up by the holder's current position.
 */
package co.ralbelix.driver.presentation.components.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.Account.Bank;

import java.util.ArrayList;

public class BanksAdapter extends RecyclerView.Adapter<BanksAdapter.BankHolder> {

    private Context context;
    private ArrayList<Bank> banks;
    private Callbacks listener;

    public interface Callbacks {
        void onItemClicked(Bank bank);
    }

    public BanksAdapter(Context context, ArrayList<Bank> banks, Callbacks listener) {
        this.context = context;
        this.banks = banks;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BankHolder(LayoutInflater.from(context).inflate(R.layout.row_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final BankHolder holder, int position) {
        Bank bank = banks.get(position);

        holder.bankName.setText(bank.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so a row that moved after binding still reports its current
                // bank; NO_POSITION, seen during removal, is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.onItemClicked(banks.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // banks must not be null, since size() is called on it directly.
        return banks.size();
    }

    public class BankHolder extends RecyclerView.ViewHolder {

        TaxibeatTextView bankName;

        public BankHolder(View itemView) {
            super(itemView);

            bankName = itemView.findViewById(R.id.bankName);
        }
    }
}
