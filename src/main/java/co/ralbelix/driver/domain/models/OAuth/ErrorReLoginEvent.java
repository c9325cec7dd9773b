package co.ralbelix.driver.domain.models.OAuth;

/**
 * Declares an empty public class carrying no fields or methods.
 */
public class ErrorReLoginEvent {}
