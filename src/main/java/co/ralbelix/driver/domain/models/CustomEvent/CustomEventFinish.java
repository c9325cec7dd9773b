/*
 * Defines an empty public class that carries no data or behaviour.
 */
package co.ralbelix.driver.domain.models.CustomEvent;

public class CustomEventFinish {}
