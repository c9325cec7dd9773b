/*
 * Lets the user type an address, search for it, pick one of the listed results and hand it back to
 * the calling activity as an activity result. Text edits and submit actions go to
 * PickAddressPresenter, which drives the screen back through the PickAddressScreen callbacks for
 * loading, the search label, results, errors and closing. Views are built before the presenter
 * exists. The presenter is created at the end of onCreate and is fed any results or query saved in
 * onSaveInstanceState. The lastSearchedQuery and shouldIgnoreTextChange fields are shared between
 * the text watcher, the two submit paths and state restore.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.EditTextBox;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.textview.TaxibeatTextView;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.common.presentation.utils.ColorUtil;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.AddressesAdapter;
import co.ralbelix.driver.presentation.presenters.PickAddressPresenter;
import co.ralbelix.driver.presentation.screens.PickAddressScreen;

import java.util.ArrayList;

public class PickAddressActivity extends
        TBActivity implements PickAddressScreen, View.OnClickListener, AddressesAdapter.OnAddressItemInteractionListener {

    /**
     * Bundle keys used only for this activity's own saved state, so they stay private, while the
     * two public keys below are shared with callers for the input location and the returned
     * result.
     */
    private static final String EXTRA_ADDRESSES = "addresses";
    private static final String EXTRA_QUERY = "query";
    public static final String EXTRA_CENTER_LOCATION = "center_loc";
    public static final String EXTRA_LOCATION_ITEM = "location_item";
    TaxibeatTextView label_search;

    LinearLayout searchButton;

    RotateLoading results_loading;

    private AddressesAdapter addressesAdapter;

    private TaxibeatTextView noResultsLabel;

    private PickAddressPresenter presenter;

    /**
     * When set, the watcher swallows exactly one afterTextChanged call and resets the flag. After
     * recreation this stops the first text event from reaching the presenter and replacing the
     * restored results.
     */
    private boolean shouldIgnoreTextChange;

    private RecyclerView searchResultsList;

    private EditTextBox addressEditTextBox;
    /**
     * Set only when the user submits, through the keyboard Done action or the search button.
     * Cleared in setUIWithNoAddress. Saved across recreation.
     */
    private String lastSearchedQuery;

    /**
     * The center location travels as a Serializable extra and is read back in onCreate. Without it
     * the presenter receives null.
     */
    public static Intent getCallingIntent(Context context, LatLng centerLocation) {
        Intent intent = new Intent(context, PickAddressActivity.class);
        intent.putExtra(EXTRA_CENTER_LOCATION, centerLocation);
        return intent;
    }

    /**
     * The context is cast to TBActivity, so any other kind of context throws ClassCastException.
     * The called activity's shared view must carry the same transition name for the animation to
     * match.
     */
    public static ActivityOptionsCompat getCallingIntentOptions(Context context, View sharedView) {
        Pair<View, String> pair = Pair.create(sharedView, "rideToAddressesTransitionKey1");
        return ActivityOptionsCompat.makeSceneTransitionAnimation((TBActivity) context, pair);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_address);

        // Views, and with them the text watcher, exist before the presenter is created. Saved text
        // is only applied after onCreate returns, and the flag below absorbs it, so the watcher
        // does not use the presenter before it is set.
        initViews();

        ArrayList<LocationItem> addresses = null;
        if (savedInstanceState != null) {
            addresses = (ArrayList<LocationItem>) savedInstanceState.getSerializable(EXTRA_ADDRESSES);
            lastSearchedQuery = savedInstanceState.getString(EXTRA_QUERY);
            // A restored query arms the one-shot skip in the text watcher.
            shouldIgnoreTextChange = lastSearchedQuery != null;
        }

        initializePresenter((LatLng) getIntent().getSerializableExtra(EXTRA_CENTER_LOCATION),
                addresses,
                lastSearchedQuery);
    }

    @Override
    public void onPause() {
        // The base class disconnects the socket here before the presenter is paused.
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The adapter can hold null, both at first and after hideResultsList, so only a real list
        // is saved.
        if (addressesAdapter.getAddresses() != null) {
            outState.putSerializable(EXTRA_ADDRESSES, addressesAdapter.getAddresses());
        }
        if (lastSearchedQuery != null) {
            outState.putString(EXTRA_QUERY, lastSearchedQuery);
        }

    }

    private void initViews() {
        CustomToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.enterDestinationKey));
        toolbar.setLeftActionClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                presenter.onCloseClicked();
            }
        });

        addressEditTextBox = findViewById(R.id.edit_address);
        addressEditTextBox.setDeleteBtnContentDescription("destinationDeleteBtn");
        addressEditTextBox.setRightSideContentDescription("destinationSearchBtn");
        noResultsLabel = findViewById(R.id.noResults);

        label_search =  findViewById(R.id.label_search);
        searchButton =  findViewById(R.id.searchButton);
        searchButton.setOnClickListener(this);

        results_loading = findViewById(R.id.results_loading);

        searchResultsList = findViewById(R.id.searchResults);

        initAddressList();

        addressEditTextBox.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Consumes the single skip armed on restore, then lets later edits through.
                if (shouldIgnoreTextChange) {
                    shouldIgnoreTextChange = false;
                    return;
                }
                presenter.onAddressChange(editable.toString());
            }
        });

        addressEditTextBox.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning true consumes it, and any other action
                // falls through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    lastSearchedQuery = getAddress();
                    presenter.clickedSearchAddress();
                    return true;
                }
                return false;
            }
        });

        // The keyboard opens as soon as the screen is built, so the user can type right away.
        addressEditTextBox.openKeyboard();
    }

    private void initAddressList() {
        // The adapter starts with no list; results arrive later through setAndShowSearchResults.
        addressesAdapter = new AddressesAdapter(null, this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = ContextCompat.getDrawable(this, R.drawable.places_list_divider);
        dividerItemDecoration.setDrawable(dividerDrawable);

        searchResultsList.addItemDecoration(dividerItemDecoration);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        searchResultsList.setLayoutManager(linearLayoutManager);
        searchResultsList.setAdapter(addressesAdapter);
    }

    @Override
    public void setUIWithNoAddress() {
        searchButton.setVisibility(View.GONE);
        label_search.setText("");
        label_search.setVisibility(View.GONE);
        noResultsLabel.setVisibility(View.GONE);
        // Dropping the query here means a save after the field is cleared does not bring back an
        // old search.
        lastSearchedQuery = null;
    }

    @Override
    public void setUIWithAddress(String query) {
        searchButton.setVisibility(View.VISIBLE);
        noResultsLabel.setVisibility(View.GONE);
        String s = getString(R.string.searchViewTitleKey);
        String newS = " \"" + query + "\"";
        // The color span covers only the title, from 0 to its length. For a query Main St the text
        // is the title followed by a space and "Main St" in quotes, and that quoted part keeps the
        // view's default color.
        Spannable spanString = new SpannableString(s + newS);
        // The color comes from the theme attribute primaryTextColor, with navy100 as the fallback,
        // so it follows the day or night theme.
        spanString.setSpan(new ForegroundColorSpan(ColorUtil.getStyleAttributeColorValue(this, R.attr.primaryTextColor,
                R.color.navy100)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        label_search.setText(spanString);
        label_search.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    private void initializePresenter(LatLng currentLocation, ArrayList<LocationItem> addresses, String query) {
        this.presenter = new PickAddressPresenter(this, currentLocation);
        presenter.initialize();
        // Restored results take priority over a restored query. With neither, the presenter starts
        // with no initial input beyond initialize.
        if (addresses != null) {
            presenter.onAddressesReceived(null, addresses);
        } else if (query != null) {
            presenter.onNoAddressesReceived(query);
        }
    }

    @Override
    public void onClick(View view) {
        // Compares view ids, so only the search button reaches the presenter even though this
        // listener is shared.
        if (view.getId() == searchButton.getId()) {
            lastSearchedQuery = getAddress();
            presenter.clickedSearchAddress();
        }
    }

    @Override
    public Context getAppContext() {
        return getApplicationContext();
    }

    @Override
    public void showLoading() {
        searchButton.setVisibility(View.GONE);
        results_loading.start();
        results_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        results_loading.stop();
        results_loading.setVisibility(View.GONE);
    }

    @Override
    public void onAddressClicked(LocationItem locationItem) {
        presenter.addressSelected(locationItem);
    }

    @Override
    public void showSimpleError(co.ralbelix.common.domain.models.errors.Error error) {
        Dialogs.showErrorDialog(this, error.getMessage());
    }

    @Override
    public void showNoInternetError() {
        Dialogs.simpleNoInternet(this);
    }

    @Override
    public void closeAndFinish() {
       // Finishes through the support transition call, so a scene transition set up by
       // getCallingIntentOptions can play in reverse on exit.
       supportFinishAfterTransition();
    }

    @Override
    public String getAddress() {
        Editable text = addressEditTextBox.getEditText().getText();
        // Returns null only when the field has no Editable; an empty field returns an empty
        // string.
        if (text != null) {
            return text.toString();
        }
        return null;
    }

    @Override
    public void hideKeyboard() {
        addressEditTextBox.closeKeyboard();
    }

    @Override
    public void showKeyboard() {
        addressEditTextBox.openKeyboard();
    }

    @Override
    public void hideSearchLabel() {
        // Unlike setUIWithNoAddress, this empties the label but leaves its visibility and
        // lastSearchedQuery as they are.
        label_search.setText("");
        searchButton.setVisibility(View.GONE);
    }

    @Override
    public void showNoSearchResults(String query) {
        String noResultsFor = getString(R.string.noResultsForKey);
        noResultsLabel.setText(noResultsFor + " \"" + query + "\"");
        noResultsLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResultsList() {
        // Clearing the adapter also keeps hidden results out of the saved state.
        addressesAdapter.setAddresses(null);
        searchResultsList.setVisibility(View.GONE);
    }

    @Override
    public void setAndShowSearchResults(ArrayList<LocationItem> addresses) {
        noResultsLabel.setText("");
        noResultsLabel.setVisibility(View.GONE);
        searchResultsList.setVisibility(View.VISIBLE);
        // The no-results label is emptied and hidden before the list is shown, so only one of the
        // two is visible at a time.
        addressesAdapter.setAddresses(addresses);
    }

    @Override
    public void setResultAndFinish(LocationItem locationItem) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_LOCATION_ITEM, locationItem);
        // RESULT_OK with the chosen item under EXTRA_LOCATION_ITEM, then the same transition-aware
        // finish as closing.
        setResult(RESULT_OK, intent);
        closeAndFinish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter instead of super, so the presenter decides when
        // closeAndFinish runs.
        presenter.onCloseClicked();
    }

    @Override
    public Presenter getCurrentPresenter() {
        return presenter;
    }

    @Override
    public Context getScreenContext() {
        return this;
    }

    @Override
    protected boolean supportsNightMode() {
        // Opting in makes the base class apply the current day or night mode in onCreate.
        return true;
    }
}
