/*
 * Standalone screen that inflates one progress bar and can animate it to a target fraction through
 * animateTo; nothing in this class calls animateTo itself.
 */
package co.ralbelix.driver.presentation.components.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import co.ralbelix.common.presentation.components.custom.TaxibeatProgressBar;
import co.ralbelix.driver.R;

public class ActTest extends AppCompatActivity {

    private TaxibeatProgressBar progressBar;

    public static Intent getCallingIntent(Context context) {

        return new Intent(context, ActTest.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_test);

        progressBar = (TaxibeatProgressBar) findViewById(R.id.progressBar);

    }

    public void animateTo(float progress) {

        // Values above 1 are clamped to 1; values below zero pass through unchanged.
        if (progress > 1F) progress = 1F;

        // With only one value given, the animator starts from the bar's current progress and sets
        // "progress" by name, so the bar must expose a float progress setter and getter.
        ObjectAnimator animation = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        animation.setDuration(500); // 0.5 second
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.start();
    }
}
