/*
 * Binds a list of VaccineData records to rows showing the vaccine name, an ordinal dose label such
 * as "2nd Dosage", the administration date and the HU name. The suffix comes from the
 * administration count, which must be a decimal integer string, or parseInt throws
 * NumberFormatException. Row taps check the listener field but take no further action.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.certificate.CommonUtils;
import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.VaccineData;

public class VaccineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be non-null, because getItemCount reads its size.
     */
    public ArrayList<VaccineData> vaccines;
    public VaccineActionListener listener;
    public Context context;

    @Override
    public int getItemCount() {
        return this.vaccines.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        VaccineData data = this.vaccines.get(position);
        VaccineAdapter.VaccineViewHolder holder = (VaccineAdapter.VaccineViewHolder) viewHolder;
        holder.vaccineNameView.setText(CommonUtils.toDisplayText(data.getVaccineName()));
        TextView dosageView = holder.dosageView;
        // The label starts with the raw count text, not the parsed number, so "03" becomes "03rd
        // Dosage".
        StringBuilder builder = (new StringBuilder()).append(data.getAdministrationCount());
        String count = data.getAdministrationCount();
        // ordinal suffix; 11th to 13th always take "th"
        String suffix;
        // This yields the tens digit times ten. For 112, 12 minus 2 gives 10, so the suffix is
        // "th". For 21, 21 minus 1 gives 20, so the last digit picks "st". A negative count such
        // as -1 gives 0 and then the last digit -1, which falls to "th".
        switch (Integer.parseInt(count) % 100 - Integer.parseInt(count) % 10) {
            case 10:
                suffix = "th";
                break;
            default:
                int lastDigit = Integer.parseInt(count) % 10;
                switch (lastDigit) {
                    case 1:
                        suffix = "st";
                        break;
                    case 2:
                        suffix = "nd";
                        break;
                    case 3:
                        suffix = "rd";
                        break;
                    default:
                        suffix = "th";
                }
        }

        // toDisplayText receives the finished label, such as "1st Dosage", not the bare count.
        dosageView.setText(CommonUtils.toDisplayText(builder.append(suffix).append(" Dosage").toString()));
        holder.dateView.setText(CommonUtils.toDisplayText(data.getAdministrationDate()));
        holder.addressView.setText(CommonUtils.toDisplayText(data.getHuName()));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.list_verify_vaccine_info, viewGroup, false);
        return new VaccineAdapter.VaccineViewHolder(view);
    }

    public VaccineAdapter(Context context, ArrayList<VaccineData> vaccines) {
        this.context = context;

        this.vaccines = vaccines;
    }

    public interface VaccineActionListener {
    }

    public class VaccineViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout parentLayout;
        public TextView vaccineNameView;
        public TextView dosageView;
        public TextView dateView;
        public TextView addressView;
        public View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the position is read but no further action is taken
                if (VaccineAdapter.this.listener != null) {
                    VaccineViewHolder.this.getAdapterPosition();
                }

            }
        };

        public VaccineViewHolder(View view) {
            super(view);
            this.parentLayout = view.findViewById(R.id.constraintLayoutParentView);
            this.vaccineNameView = view.findViewById(R.id.textViewVaccineName);
            this.dosageView = view.findViewById(R.id.textViewDosage);
            this.dateView = view.findViewById(R.id.textViewVaccinationDate);
            this.addressView = view.findViewById(R.id.textViewVaccinationCenterAddress);
            // The listener sits on the parent layout, so a tap anywhere on the row reaches it.
            this.parentLayout.setOnClickListener(this.clickListener);
        }
    }
}
