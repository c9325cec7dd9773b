package co.ralbelix.driver.domain.repository;

/**
 * Driver earnings and balance calls; results are posted to the REST bus.
 */
public interface DriverEarningsDataSource {

    void getDriverEarnings();

    void getDriverWeeklyRides(String weekStart);

    void getBalanceSummary();

    void getBalanceWeeklyTransactions(String weekStart);

    void getBalancePayoutPreview();

    void postBalancePayoutConfirm();
}
