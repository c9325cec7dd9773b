/*
 * Top-level factory that Java callers reach as ZonesRepositoryKt, returning a new ZonesRepository
 * on each call.
 */
@file:JvmName("ZonesRepositoryKt")

package co.ralbelix.driver.data.repository.incentives

import android.content.Context
import co.ralbelix.driver.domain.repository.incentives.IncentiveZonesDataSource

fun provideZoneRepository(context: Context): IncentiveZonesDataSource = ZonesRepository(context)
