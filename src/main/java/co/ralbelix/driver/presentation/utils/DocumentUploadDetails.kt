/*
 * Carries the fields of one document upload as read-only values; Serializable lets the whole
 * object be written with Java serialization.
 */
package co.ralbelix.driver.presentation.utils

import java.io.Serializable

class DocumentUploadDetails(val docName: String,
                            val docType: String,
                            val docTitle: String,
                            val docPart: Int,
                            val isUpdateDoc: Boolean,
                            val isUpdateAvatar: Boolean) : Serializable
