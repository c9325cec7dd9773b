package co.ralbelix.driver.presentation.components.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;

import co.ralbelix.common.data.repository.SharedPreferences.SharedPrefsRepository;
import co.ralbelix.common.domain.executors.BusProvider;
import co.ralbelix.driver.R;
import co.ralbelix.driver.domain.models.driver_earnings.balance.BalanceDetails;
import co.ralbelix.driver.presentation.navigation.Navigator;

@RunWith(RobolectricTestRunner.class)
public class ActEarningsBalanceTest {

    @Test
    public void theBalanceSummaryShowsItsAmountInTheHeader() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> { });
        server.start();
        new SharedPrefsRepository().writeToPreferences("rest", "http://127.0.0.1:" + server.getAddress().getPort());

        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.getInstance().navigateToMyBalance(host);
        ActEarningsBalance screen = Robolectric.buildActivity(ActEarningsBalance.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BusProvider.getUIBusInstance().post(new BalanceDetails(12.5, "€12.50", false, null, null, null, false, null, null, null, null, null));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.earningsBalance_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        server.stop(0);

        assertEquals("€12.50", ((TextView) list.getChildAt(0).findViewById(R.id.amount)).getText().toString());
    }
}
