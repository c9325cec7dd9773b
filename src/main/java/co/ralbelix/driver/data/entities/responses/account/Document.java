/*
 * Field-less type; Gson keeps nothing from the JSON read into it.
 */
package co.ralbelix.driver.data.entities.responses.account;

import java.io.Serializable;

public class Document implements Serializable {
}
