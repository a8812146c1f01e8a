/*
 * Lists vaccines by manufacturer in a RecyclerView and lets the user pick one, with a text filter
 * that narrows the list. The adapter holds a full list and a shown list, which start as the same
 * list. VaccineFilter builds a new shown list on a worker thread, and publishResults swaps it in
 * and refreshes the rows. Tapping a row returns the vaccine shown at that position, as an OK
 * result, to the screen that started the hosting activity, and then closes the hosting activity.
 */
package app.vaccine.adapters;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;
import pk.gov.elsatix.nims.certificate.othervaccines.views.VaccinesActivity;

public class VaccineSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public VaccineFilter vaccineFilter = new VaccineFilter();

    @Override
    public int getItemCount() {
        // The count comes from the shown list, so a vaccine the filter has removed has no row.
        return filteredVaccines.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Vaccine vaccine = filteredVaccines.get(position);
        VaccineViewHolder viewHolder = (VaccineViewHolder) holder;
        viewHolder.nameView.setText(CommonUtils.toDisplayText(vaccine.getManufacture()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VaccineViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country, parent, false));
    }

    public Context context;
    public ArrayList<Vaccine> allVaccines;
    /**
     * This is the same object as allVaccines until a filter result replaces it.
     */
    public ArrayList<Vaccine> filteredVaccines;
    public VaccineSelectListener listener;

    public interface VaccineSelectListener {
    }

    public class VaccineViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public TextView nameView;

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaccineSelectAdapter adapter = outerAdapter();
                if (adapter.listener != null) {
                    int position = getAdapterPosition();
                    // The position indexes the shown list, so the vaccine returned is the one
                    // displayed in that row.
                    Vaccine vaccine = adapter.filteredVaccines.get(position);
                    // The listener must be an ActionHandler whose target is a VaccinesActivity;
                    // requireNonNull throws NullPointerException when that target is null.
                    VaccinesActivity activity = (VaccinesActivity) ((ActionHandler) adapter.listener).target;
                    Objects.requireNonNull(activity);
                    // hand the chosen vaccine back to the calling screen
                    Intent intent = new Intent();
                    intent.putExtra("VACCINE", vaccine);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        };

        public VaccineViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.constraintLayoutParentView);
            nameView = itemView.findViewById(R.id.textViewCountryName);
            parentLayout.setOnClickListener(itemClickListener);
        }

        final VaccineSelectAdapter outerAdapter() {
            return VaccineSelectAdapter.this;
        }
    }

    public VaccineSelectAdapter(Context context, ArrayList<Vaccine> allVaccines) {
        this.context = context;
        this.allVaccines = allVaccines;
        // Both fields start as one list, so before any filtering a change through either field
        // shows in the other.
        this.filteredVaccines = allVaccines;
    }

    public class VaccineFilter extends Filter {
        @Override
        public FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                // A null or empty constraint restores the full list itself, not a copy.
                filterResults.values = allVaccines;
            } else {
                ArrayList<Vaccine> temp = new ArrayList<>();
                for (Vaccine vaccine : allVaccines) {
                    // Matching is a case-insensitive substring test with both sides trimmed. For
                    // example, the constraint " ab " becomes "AB", which matches a manufacturer
                    // "Xabc" uppercased to "XABC".
                    if (vaccine.getManufacture().toUpperCase().trim().contains(constraint.toString().toUpperCase().trim())) {
                        temp.add(vaccine);
                    }
                }
                filterResults.values = temp;
            }
            // The shown list changes only in publishResults, on the UI thread.
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, FilterResults results) {
            // The result list replaces the shown list as a whole, and notifyDataSetChanged rebinds
            // every visible row.
            filteredVaccines = (ArrayList<Vaccine>) results.values;
            notifyDataSetChanged();
        }
    }
}
