/*
 * Hosts FragmentReferrals under a toolbar whose left action finishes the activity. It has no
 * presenter of its own, so getCurrentPresenter returns null.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import co.ralbelix.common.presentation.components.custom.CustomToolbar;
import co.ralbelix.common.presentation.presenters.Presenter;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.fragments.FragmentReferrals;

public class ActReferrals extends TBActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initializeViews();
    }

    private void initializeViews()
    {
        // The layout is set here, before any findViewById call, because onCreate does nothing else
        // before initializeViews.
        setContentView(R.layout.actreferrals);
        CustomToolbar toolbar=(CustomToolbar)findViewById(R.id.toolbar);
        toolbar.setLeftActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // The fragment is added only when the fragment manager has not already restored one,
        // so a single copy stays in the container after recreation.
        if(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)==null)
        {
            FragmentReferrals referralsFragment=FragmentReferrals.newInstance();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragmentContainer,referralsFragment)
                    .commit();
        }
    }

    public static Intent getCallingIntent(Context context)
    {
        return new Intent(context,ActReferrals.class);
    }

    @Override
    public Presenter getCurrentPresenter()
    {
        // No presenter exists for this activity, so any caller of getCurrentPresenter gets null.
        return null;
    }
}
