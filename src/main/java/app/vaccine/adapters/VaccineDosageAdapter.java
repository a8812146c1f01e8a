/*
 * Shows vaccine doses in a RecyclerView, one row per dose. Each row holds the vaccine name, an
 * ordinal dose label, the administration date and the value of getHuName. Every bound text passes
 * through CommonUtils.toDisplayText before it is set.
 */
package app.vaccine.adapters;

import app.certificate.CommonUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.VaccineData;

public class VaccineDosageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount() {
        return doses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dose fields are read from the list at each bind, so position must lie within doses.
        VaccineData data = doses.get(position);
        DosageViewHolder viewHolder = (DosageViewHolder) holder;
        viewHolder.vaccineNameView.setText(CommonUtils.toDisplayText(data.getVaccineName()));
        // The count string is parsed only to pick its suffix: "2" becomes "2nd Dosage" and "11"
        // becomes "11th Dosage". A count that is not a plain integer makes parseInt throw
        // NumberFormatException. The whole label is then passed through toDisplayText.
        viewHolder.dosageView.setText(CommonUtils.toDisplayText(data.getAdministrationCount() + getDayOfMonthSuffix(Integer.parseInt(data.getAdministrationCount())) + " Dosage"));
        viewHolder.dateView.setText(CommonUtils.toDisplayText(data.getAdministrationDate()));
        viewHolder.addressView.setText(CommonUtils.toDisplayText(data.getHuName()));
    }

    private String getDayOfMonthSuffix(final int n) {
        // a tens digit of 1 (11th, 12th, 113th) always takes "th"
        if (n % 100 - n % 10 == 10) {
            return "th";
        }
        // Otherwise the last digit decides: 21 gives "st", 32 gives "nd", 103 gives "rd", and a
        // last digit of 0 or 4 to 9 gives "th".
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DosageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_verify_vaccine_info_ov, parent, false));
    }

    public Context context;
    /**
     * The list is held by reference from the constructor and read directly by getItemCount and
     * onBindViewHolder, so changes to it need a notify call before they show.
     */
    public ArrayList<VaccineData> doses;
    public DosageListener listener;

    public interface DosageListener {
    }

    public class DosageViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public TextView vaccineNameView;
        public TextView dosageView;
        public TextView dateView;
        public TextView addressView;

        public View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VaccineDosageAdapter adapter = outerAdapter();
                if (adapter.listener != null) {
                }
            }
        };

        public DosageViewHolder(@NonNull View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(R.id.constraintLayoutParentView);
            vaccineNameView = itemView.findViewById(R.id.textViewVaccineName);
            dosageView = itemView.findViewById(R.id.textViewDosage);
            dateView = itemView.findViewById(R.id.textViewVaccinationDate);
            addressView = itemView.findViewById(R.id.textViewVaccinationCenterAddress);
            // The row's parent layout takes the taps for the whole row.
            parentLayout.setOnClickListener(itemClickListener);
        }

        final VaccineDosageAdapter outerAdapter() {
            return VaccineDosageAdapter.this;
        }
    }

    public VaccineDosageAdapter(Context context, ArrayList<VaccineData> doses) {
        this.context = context;
        this.doses = doses;
    }
}
