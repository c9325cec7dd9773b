package co.ralbelix.driver.domain.models;

import java.io.Serializable;

/**
 * Class used to signal that referral details need to be refreshed
 */
public class ReferralDetailsUpdated implements Serializable {
}
