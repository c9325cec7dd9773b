/*
 * Names a web view screen that adds no operations of its own.
 */
package co.ralbelix.common.presentation.screens.webviews

interface SimpleWebViewScreen: WebViewScreen {
}
