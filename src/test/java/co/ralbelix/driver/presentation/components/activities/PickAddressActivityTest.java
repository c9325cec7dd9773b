package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.models.Location.LatLng;
import co.ralbelix.common.domain.models.LocationItem;
import co.ralbelix.common.presentation.components.custom.EditTextBox;
import co.ralbelix.driver.R;
import co.ralbelix.driver.presentation.components.adapters.AddressesAdapter;
import standin.backend.Backend;

/** Job 13: the ride's address search finds a place by its name, and picking it hands back where it is. */
@RunWith(RobolectricTestRunner.class)
public class PickAddressActivityTest {

    @Test
    public void aPlaceFoundByItsNameIsPickedWithItsPosition() throws Exception {
        Backend backend = Backend.start();
        SignedInDriver.signIn(backend);
        new SharedPrefsRepository().writeToPreferences("country", "gr");

        PickAddressActivity screen = Robolectric.buildActivity(PickAddressActivity.class,
                PickAddressActivity.getCallingIntent(RuntimeEnvironment.getApplication(), new LatLng(37.98, 23.72))).setup().get();
        TextView query = ((EditTextBox) screen.findViewById(R.id.edit_address)).getEditText();
        query.setText("acropolis museum");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        RecyclerView results = screen.findViewById(R.id.searchResults);
        SignedInDriver.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 480, 1600);

        List<LocationItem> found = ((AddressesAdapter) results.getAdapter()).getAddresses();
        int museum = -1;
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).hasVenue() && "Acropolis Museum".equals(found.get(i).getVenue().getName())) museum = i;
        }
        assertTrue(String.valueOf(found), museum >= 0);
        assertTrue(results.getChildAt(museum).performClick());

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LocationItem picked = (LocationItem) shadowOf(screen).getResultIntent().getSerializableExtra(PickAddressActivity.EXTRA_LOCATION_ITEM);
        assertEquals(new LatLng(37.9684, 23.7286), picked.getPosition());
        assertEquals("Dionysiou Areopagitou 15", picked.getAddressDetails().getAddress());
    }
}
