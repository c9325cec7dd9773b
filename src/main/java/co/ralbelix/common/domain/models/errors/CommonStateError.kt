/*
 * An Error subclass with no fields that marks a common state error.
 */
package co.ralbelix.common.domain.models.errors

class CommonStateError : Error() { }
