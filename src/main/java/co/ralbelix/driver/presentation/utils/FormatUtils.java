/*
 * Driver-side name for the shared FormatUtils; it adds no members and only inherits its helpers.
 */
package co.ralbelix.driver.presentation.utils;

public class FormatUtils extends co.ralbelix.common.presentation.utils.FormatUtils {


}
