/*
 * Null-safe helpers: null trims to empty, and blank counts as absent.
 */
@file:JvmName("AddressDetailsKt")

package co.ralbelix.common.domain.models

internal fun String?.trimString() = this?.trim().orEmpty()
internal fun String?.isNotNullAndBlank() = !this.isNullOrBlank()
