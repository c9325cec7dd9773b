/*
 * Declares an empty interface that only inherits WebviewScreen's members.
 */
package co.ralbelix.driver.presentation.screens

interface UploadTagScreen : WebviewScreen{

}
