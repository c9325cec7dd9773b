/*
 * Lists notifications in a paged RecyclerView that NotificationsPresenter drives. onCreate binds
 * the views and a vertical layout manager, then the presenter either loads fresh data or restores
 * from the saved bundle. showFirstPage builds the adapter, and later pages only notify it about
 * inserted rows, so the adapter must exist before any page, loading or update call. Every scroll
 * reports the last visible position to the presenter. Both loading indicators lock orientation
 * through the presenter when shown and call setOrientation when hidden.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.ralbelix.common.domain.models.NotificationItem;
import co.ralbelix.common.domain.models.errors.Error;
import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.components.custom.OnSingleClickListener;
import co.ralbelix.common.presentation.components.custom.RotateLoading;
import co.ralbelix.common.presentation.components.custom.StickyHeaders.StickyHeaderDecoration;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.Dialogs;
import co.ralbelix.driver.presentation.components.adapters.PushNotificationsAdapter;
import co.ralbelix.driver.presentation.presenters.NotificationsPresenter;
import co.ralbelix.driver.presentation.screens.NotificationsScreen;

import java.util.ArrayList;

public class ActNotifications extends TBActivity implements NotificationsScreen
{
    private NotificationsPresenter presenter;
    /**
     * Kept as a field so getFirstItemPosition and the scroll listener can query visible positions.
     */
    private LinearLayoutManager layoutManager;

    private CustomToolbar toolbar;
    private RecyclerView notificationsList;
    private LinearLayout noNotificationsPanel;
    private LinearLayout loadingNotificationsPanel;
    private RotateLoading rotateLoading;

    private PushNotificationsAdapter adapter;

    public static Intent getCallingIntent(Context context)
    {
        return new Intent(context,ActNotifications.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actnotifications);
        initViews();
        presenter=new NotificationsPresenter(this);
        // A null bundle means a first launch; otherwise the presenter restores the state it saved
        // in onSaveInstanceState.
        if (savedInstanceState==null)presenter.initialize();
        else presenter.onRestoreInstanceState(savedInstanceState);
    }



    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public void showLoading()
    {
        // Orientation is locked through the presenter before the panel appears, and hideLoading
        // calls setOrientation, so show and hide are expected in pairs.
        presenter.lockOrientation();
        loadingNotificationsPanel.setVisibility(View.VISIBLE);
        rotateLoading.start();
    }

    @Override
    public void hideLoading()
    {
        presenter.setOrientation();
        rotateLoading.stop();
        // INVISIBLE, not GONE, so the panel keeps its layout space while hidden.
        loadingNotificationsPanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showSimpleError(Error error)
    {
        Dialogs.showErrorDialog(this,error.getMessage());
    }

    @Override
    public void showNoInternetError()
    {
        Dialogs.simpleNoInternet(this);
    }

    private void initViews()
    {
        toolbar=(CustomToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                presenter.onCloseClicked();
            }
        });
        notificationsList=(RecyclerView)findViewById(R.id.notificationsList);
        noNotificationsPanel=(LinearLayout)findViewById(R.id.noNotificationsPanel);
        loadingNotificationsPanel=(LinearLayout)findViewById(R.id.loadingNotificationsPanel);
        rotateLoading=(RotateLoading)findViewById(R.id.rotateLoading);
        layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        notificationsList.setLayoutManager(layoutManager);
        // The scroll listener is attached once here, so it stays in place when showFirstPage swaps
        // in a new adapter.
        notificationsList.addOnScrollListener(new ListScrollListener());
    }

    @Override
    public void closeAndFinish()
    {
        finish();
    }

    @Override
    public void showNoNotificationsPanel()
    {
        // Nothing in this class makes the list visible again once this panel is shown.
        notificationsList.setVisibility(View.INVISIBLE);
        noNotificationsPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFirstPage(ArrayList<NotificationItem> recentNotifications)
    {
        // Each call replaces the adapter with one built around the given list.
        adapter=new PushNotificationsAdapter(this,recentNotifications,new PushNotificationsAdapter.Callbacks()
        {
            @Override
            public void onMessageClicked(NotificationItem clickedMessage)
            {
                // The adapter's loading row is itself a NotificationItem, so taps on it are
                // dropped instead of opening a notification.
                if (!(clickedMessage instanceof PushNotificationsAdapter.LoadingNotificationItem))presenter.onNotificationClicked(clickedMessage);
            }
        });
        notificationsList.setAdapter(adapter);
        notificationsList.addItemDecoration(new StickyHeaderDecoration(adapter));
    }

    @Override
    public void showNextPage(ArrayList<NotificationItem> nextPage)
    {
        // The inserted range starts at the adapter's current count and spans the page size. For
        // example, a count of 20 and a page of 10 notifies positions 20 to 29. No rows are added
        // here, so the adapter's data must already hold them.
        int currentItemsSize=adapter.getItemCount();
        adapter.notifyItemRangeInserted(currentItemsSize,nextPage.size());
    }

    @Override
    public void showListLoading()
    {
        presenter.lockOrientation();
        // adapter is created only in showFirstPage, so this call is valid only after the first
        // page has been shown.
        adapter.showLoading();
    }

    @Override
    public void hideListLoading()
    {
        presenter.setOrientation();
        adapter.hideLoading();
    }

    @Override
    public int getFirstItemPosition()
    {
        // LinearLayoutManager returns -1 (NO_POSITION) when no item is visible, and
        // scrollToPosition treats that value as nothing to restore.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public void scrollToPosition(int position)
    {
        // Skips the -1 that findFirstVisibleItemPosition gives for an empty list, so a saved
        // position of -1 never reaches the RecyclerView.
        if (position==-1) return;
        notificationsList.scrollToPosition(position);
    }

    @Override
    public void updateNotification(int position)
    {
        // Rebinds only this row, for example after its read state changes, without resetting the
        // rest of the list.
        adapter.notifyItemChanged(position);
    }

    @Override
    public Presenter getCurrentPresenter()
    {
        return presenter;
    }

    @Override
    public Context getScreenContext()
    {
        return this;
    }

    private class ListScrollListener extends RecyclerView.OnScrollListener
    {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            // RecyclerView also calls onScrolled with zero deltas after a layout pass, so the
            // presenter can receive the same last position more than once.
            presenter.onListScrolled(layoutManager.findLastVisibleItemPosition());
        }

    }
}
