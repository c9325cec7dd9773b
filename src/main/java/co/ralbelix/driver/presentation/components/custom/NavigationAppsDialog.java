/*
 * Shows the navigation app chooser as a passive view of NavigationAppsPresenter. The constructor
 * finds the views, wires the close and toll buttons to the presenter, then builds the presenter
 * and hands it the apps and the route. After that the presenter drives everything through the
 * screen methods: it fills the list, reveals the remember checkbox, toggles loading and switches
 * to the tolls chooser. Adapter taps come back through onNavigationAppSelected, which stores the
 * choice before forwarding it. Every way out (back, the close button or close()) ends in dismiss,
 * which destroys the presenter first.
 */
package co.ralbelix.driver.presentation.components.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CenterToast;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.TaxibeatCheckbox;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.ExternalApp;
import co.ralbelix.driver.presentation.components.adapters.NavigationAppsAdapter;
import co.ralbelix.driver.presentation.presenters.NavigationAppsPresenter;
import co.ralbelix.driver.presentation.screens.NavigationAppsScreen;

import java.util.ArrayList;

/**
 * Lets the driver pick the app that navigates from start to destination, optionally remembered as
 * the default; when checkForTolls is set, Google Maps first asks whether to avoid tolls.
 */
public class NavigationAppsDialog extends Dialog implements NavigationAppsScreen, NavigationAppsAdapter.OnNavigationAppSelectedListener {

    private final NavigationAppsPresenter presenter;
    private final RecyclerView appsList;
    private final TaxibeatCheckbox defaultCheckbox;
    private final RotateLoading loading;
    private final View tollsChooser;
    /**
     * Null until setNavigationApps runs, and setCheckboxLoadingMode relies on it being set by
     * then.
     */
    private NavigationAppsAdapter adapter;
    /**
     * The last app tapped in the list, read by setCheckboxLoadingMode when it disables the list
     * around the chosen app.
     */
    private ExternalApp selectedApp;

    public NavigationAppsDialog(@NonNull Context context, ArrayList<ExternalApp> apps, LatLng start, LatLng destination, boolean checkForTolls) {
        super(context, R.style.Beat);
        setContentView(R.layout.navigation_apps_dialog);

        appsList = findViewById(R.id.navigationAppsList);
        appsList.setLayoutManager(new LinearLayoutManager(context));
        defaultCheckbox = findViewById(R.id.navigationAppsDefaultCheckbox);
        defaultCheckbox.setLabelText(context.getString(R.string.navigationAppsRememberKey));
        loading = findViewById(R.id.navigationAppsLoading);
        tollsChooser = findViewById(R.id.navigationTollsChooser);

        // The two toll buttons report true for avoid and false for allow; they only become visible
        // through showTollsChooser.
        findViewById(R.id.navigationTollsAvoid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTollsSelected(true);
            }
        });
        findViewById(R.id.navigationTollsAllow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onTollsSelected(false);
            }
        });
        findViewById(R.id.navigationAppsClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.backPressed();
            }
        });

        // Built after every view has been looked up, so any screen call made during initialize
        // finds its view. The click listeners read this field only when tapped, after the
        // constructor has finished.
        presenter = new NavigationAppsPresenter(this);
        presenter.initialize(apps, start, destination, checkForTolls);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the presenter rather than closing the dialog directly.
        presenter.backPressed();
    }

    @Override
    public void dismiss() {
        // The presenter is destroyed before the window goes, and close() also comes through here.
        presenter.destroy();
        super.dismiss();
    }

    @Override
    public void onNavigationAppSelected(ExternalApp app) {
        // Stored before forwarding so that setCheckboxLoadingMode, if it is called in response,
        // knows which app was chosen.
        selectedApp = app;
        presenter.onNavigationAppSelected(app);
    }

    @Override
    public void setNavigationApps(ArrayList<ExternalApp> navigationApps) {
        // Each call replaces the adapter, so the list always mirrors the latest list given.
        adapter = new NavigationAppsAdapter(navigationApps, this);
        appsList.setAdapter(adapter);
    }

    @Override
    public void showCheckboxForDefaultNavAppSelection() {
        defaultCheckbox.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCheckboxLoadingMode() {
        defaultCheckbox.setEnabled(false);
        adapter.setAppsDisabled(selectedApp);
    }

    @Override
    public void setCheckboxAfterLoadingMode() {
        defaultCheckbox.setEnabled(true);
    }

    @Override
    public boolean getCheckBoxStatus() {
        // A checkbox that was ticked but is hidden counts as unchecked, so a choice is remembered
        // only when the option was visible.
        return defaultCheckbox.getVisibility() == View.VISIBLE && defaultCheckbox.isChecked();
    }

    @Override
    public void showTollsChooser(ExternalApp app) {
        appsList.setVisibility(View.GONE);
        tollsChooser.setVisibility(View.VISIBLE);
    }

    @Override
    public void close() {
        dismiss();
    }

    @Override
    public Context getAppContext() {
        return getContext().getApplicationContext();
    }

    @Override
    public Context getScreenContext() {
        return getContext();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
        loading.start();
    }

    @Override
    public void hideLoading() {
        // Stopped before hiding so the animation does not keep running on an invisible view.
        loading.stop();
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showSimpleError(Error error) {
    }

    @Override
    public void showNoInternetError() {
        CenterToast.makeText(getContext(), "a", getContext().getString(R.string.errorOccuredKey), CenterToast.LENGTH_SHORT).show();
    }
}
