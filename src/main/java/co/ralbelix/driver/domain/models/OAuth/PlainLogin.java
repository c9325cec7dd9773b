package co.ralbelix.driver.domain.models.OAuth;

/**
 * Extends Login with nothing added; the type alone sets it apart.
 */
public class PlainLogin extends Login {}
