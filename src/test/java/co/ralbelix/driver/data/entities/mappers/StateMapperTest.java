/*
 * Parses a JSON driver response with Gson, maps it through StateMapper, and checks what the first
 * mapped State reports about its type, polling frequency, affiliate code and receipt.
 */
package co.ralbelix.driver.data.entities.mappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

import co.ralbelix.driver.data.entities.responses.DriverResponse;
import co.ralbelix.driver.domain.models.State.State;

public class StateMapperTest {

    /**
     * A single state whose receipt has a non-zero basic total, a surge total of 0, and a promo
     * total of 10 with two typed items of 3 and 2.
     */
    private static final String RIDE = "{\"states\":[{\"id\":\"s1\",\"type\":\"enroute\",\"modified_at\":\"2026-01-01T10:00:00Z\","
            + "\"properties\":{\"polling_frequency\":6},"
            + "\"payload\":{\"affiliate\":{\"code\":\"11888\"},\"receipt\":{"
            + "\"basic\":{\"total\":{\"amount\":12.5,\"formatted\":\"12,50\"}},"
            + "\"surge\":{\"total\":{\"amount\":0}},"
            + "\"promo\":{\"total\":{\"amount\":10},\"items\":[{\"type\":\"coupon\",\"amount\":3},{\"type\":\"campaign\",\"amount\":2}]}}}}]}";

    @Test
    public void mapsARideStateWithItsReceiptRules() {
        State state = new StateMapper().transform(new Gson().fromJson(RIDE, DriverResponse.class)).getStates().get(0);

        assertEquals("enroute", state.getType());
        assertEquals(6, state.getPollingFrequency());
        // The affiliate code inside the payload is what makes hasAffiliateOte true.
        assertTrue(state.hasAffiliateOte());
        assertTrue(state.getReceipt().hasBasic());
        // A receipt part whose total amount is 0 counts as absent, while basic with 12.5 counts as
        // present.
        assertFalse(state.getReceipt().hasSurge());
        // The expected 7.0 equals neither the promo total of 10 nor the items' sum of 5.
        assertEquals(7.0, state.getPromoDiscountsOnly(), 0.001);
    }
}
