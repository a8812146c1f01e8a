package pk.gov.elsatix.nims.certificate.views;

import app.certificate.CommonUtils;
import app.ime.ActionHandler;
import app.ui.CountriesAdapter;
import watcher.CountrySearchWatcher;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;

import pk.gov.elsatix.nims.certificate.R;
import pk.gov.elsatix.nims.certificate.dto.Country;

/**
 * Countries Activity showing the countries read from countries.json,
 * with a search field above the list.
 * Implements {@link View.OnClickListener} for handling click-related events.
 */
public class CountriesActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerViewCountries;
    public CountriesAdapter countriesAdapter;
    public EditText editTextSearch;
    public ArrayList<Country> countries = null;

    /**
     * Handles click events for views.
     * If back icon is clicked, the activity is finished.
     * @param view The view clicked
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imageViewBack) {
            finish();
        }
    }

    /**
     * Initializes the activity. Sets up the views and fills the list
     * with the countries read from countries.json.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setOnClickListener(this);

        editTextSearch = findViewById(R.id.editTextSearch);
        recyclerViewCountries = findViewById(R.id.recyclerViewCountries);

        editTextSearch.addTextChangedListener(new CountrySearchWatcher(this));

        // Stays null when countries.json is missing or empty, so no Gson parsing is attempted.
        ArrayList<Country> countries = null;
        String countriesJson = CommonUtils.readAssetFile(this, "countries.json");
        if (countriesJson != null && !countriesJson.isEmpty()) {
            // A generic Type, not a Class, is passed so Gson can build Country elements; a raw
            // list class would give maps instead.
            Type type = new CountriesLoader(this).getType();
            Gson gsonCountry = new GsonBuilder().create();
            countries = gsonCountry.fromJson(countriesJson, type);
        }
        this.countries = countries;

        // The layout manager and adapter are attached only for a non-empty list, so
        // countriesAdapter stays null and the list stays blank otherwise.
        if (countries != null && !countries.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerViewCountries.setLayoutManager(layoutManager);
            countriesAdapter = new CountriesAdapter(this, countries);
            countriesAdapter.listener = new ActionHandler(this, 5);
            recyclerViewCountries.setAdapter(countriesAdapter);
        }
    }
}
