/*
 * Lists the vaccines available for selection, leaving out those whose covidP flag is true.
 * onCreate loads the full list through CommonUtils.getVaccines and filters it into the vaccines
 * field. When anything remains, it binds the list to the RecyclerView through a
 * VaccineSelectAdapter whose listener is an ActionHandler. A VaccineSearchTextWatcher built with
 * this activity is attached to the search field.
 */
package pk.gov.elsatix.nims.certificate.othervaccines.views;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.certificate.CommonUtils;
import app.certificate.listeners.VaccineSearchTextWatcher;
import app.ime.ActionHandler;
import app.vaccine.adapters.VaccineSelectAdapter;

import java.util.ArrayList;
import java.util.List;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Vaccine;

public class VaccinesActivity extends AppCompatActivity implements View.OnClickListener
{
    // region Constants

    public static final int DEFAULT_CODE = 0;

    // endregion

    // region Fields

    public EditText searchEditText;
    public RecyclerView vaccinesList;
    /**
     * Stays null when loading returns nothing.
     */
    public ArrayList<Vaccine> vaccines = null;
    public VaccineSelectAdapter vaccineAdapter;

    // endregion

    // region Life Cycle Callbacks

    @Override
    public void onClick(View view)
    {
        if(view.getId() == R.id.imageViewBack) //back button
            this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        ImageView imageViewBack =  findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        searchEditText = findViewById(R.id.editTextSearch);

        vaccinesList = findViewById(R.id.recyclerViewCountries);

        searchEditText.addTextChangedListener(new VaccineSearchTextWatcher(this));

        List<Vaccine> allVaccines = CommonUtils.getVaccines(this);

        // vaccines flagged as covidP are left out of the list
        List<Vaccine> covidPVaccines = new ArrayList<>();
        if (allVaccines != null && allVaccines.size() != 0) {
            for (Vaccine vaccine : allVaccines) {
                // The comparison ignores case, so TRUE or True is excluded as well.
                if (vaccine.getCovidP().equalsIgnoreCase("true")) {
                    covidPVaccines.add(vaccine);
                }
            }
            // Matches are removed after the loop because removing from a list inside a for-each
            // over it throws ConcurrentModificationException.
            allVaccines.removeAll(covidPVaccines);
            // Copies the filtered list into an ArrayList for the adapter.
            vaccines = new ArrayList<Vaccine>(allVaccines);
        }


        // With nothing left, no layout manager or adapter is set and the list shows nothing.
        if(vaccines != null && vaccines.size() != 0)
        {
            vaccinesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            vaccineAdapter = new VaccineSelectAdapter(this, vaccines);
            vaccineAdapter.listener = new ActionHandler(this, 4);
            vaccinesList.setAdapter(vaccineAdapter);
        }
    }

    // endregion
}
