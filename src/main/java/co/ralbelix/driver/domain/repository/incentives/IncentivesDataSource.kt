package co.ralbelix.driver.domain.repository.incentives

/**
 * Loads the driver's incentives progress; the result is posted to the REST bus.
 */
interface IncentivesDataSource {
    fun getIncentives()
}
