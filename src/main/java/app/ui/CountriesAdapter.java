/*
 * Shows a searchable list of country names and hands the tapped country back to the calling
 * activity. The full list stays in countries, while the rows come from filteredCountries.
 * CountryFilter builds a case-insensitive substring match in performFiltering and swaps the shown
 * list in publishResults. A tap reads the country at the row's position in the filtered list, puts
 * it in a result Intent and finishes the CountriesActivity reached through the listener.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Country;
import pk.gov.elsatix.nims.certificate.views.CountriesActivity;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once in the constructor, so callers can reuse this one filter for every query.
     */
    public CountriesAdapter.CountryFilter        filter;
    public ArrayList<Country> countries;
    /**
     * At first this is the same list object as countries, so the full list shows before any
     * filtering.
     */
    public ArrayList<Country> filteredCountries;
    public CountrySelectionListener listener;
    public Context             context;

    @Override
    public int getItemCount() {
        return this.filteredCountries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Country country = this.filteredCountries.get(position);
        CountriesAdapter.CountryViewHolder holder = (CountriesAdapter.CountryViewHolder) viewHolder;
        holder.nameView.setText(CommonUtils.toDisplayText(country.getName()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.list_country, viewGroup, false);
        return new CountriesAdapter.CountryViewHolder(view);
    }

    public CountriesAdapter(Context context, ArrayList<Country> countries) {

        this.filter = new CountriesAdapter.CountryFilter();
        this.context = context;
        this.countries = countries;
        this.filteredCountries = countries;
    }

    public interface CountrySelectionListener {
    }

    public class CountryFilter extends Filter {
        @Override
        public Filter.FilterResults performFiltering(CharSequence constraint) {

            Filter.FilterResults filterResults = new Filter.FilterResults();
            // A null or empty query skips matching entirely.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<Country> list = new ArrayList<>();

                for (Country country : CountriesAdapter.this.countries) {
                    // Both the name and the query are upper-cased and trimmed. For example, the
                    // query " an " becomes "AN" and matches "JAPAN".
                    String countryName = country.getName().toUpperCase().trim();
                    if (countryName.contains(constraint.toString().toUpperCase().trim())) {
                        list.add(country);
                    }
                }

                filterResults.values = list;
            } else {
                // An empty query restores the full list object itself, not a copy.
                filterResults.values = CountriesAdapter.this.countries;
            }

            // The shown list changes only in publishResults, on the UI thread.
            return filterResults;
        }

        @Override
        public void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Both branches of performFiltering store an ArrayList of Country, so this unchecked
            // cast holds.
            CountriesAdapter.this.filteredCountries = (ArrayList<Country>) results.values;
            // tell the adapter's observers that the whole data set changed
            CountriesAdapter.this.notifyDataSetChanged();
        }

        public CountryFilter() {
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public TextView nameView;
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CountriesAdapter adapter = CountriesAdapter.this;
                CountrySelectionListener selectionListener = adapter.listener;
                if (selectionListener != null) {
                    // The listener must be an ActionHandler whose target is a
                    // CountriesActivity, or the casts below throw ClassCastException. With no
                    // listener a tap does nothing.
                    Country country = adapter.filteredCountries.get(CountryViewHolder.this.getAdapterPosition());
                    // hand the chosen country back to the screen that opened the country list
                    Activity activity = (CountriesActivity) ((ActionHandler) selectionListener).target;
                    Intent intent = new Intent();
                    // Country must be Serializable or Parcelable for putExtra to accept it here.
                    intent.putExtra("COUNTRY", country);
                    // The chosen country travels in the "COUNTRY" extra.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        };

        public CountryViewHolder(View view) {
            super(view);
            this.parentLayout = view.findViewById(R.id.constraintLayoutParentView);
            this.nameView = view.findViewById(R.id.textViewCountryName);
            this.parentLayout.setOnClickListener(this.clickListener);
        }

    }
}
