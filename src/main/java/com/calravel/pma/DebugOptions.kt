/*
 * Holds compile-time switches and loaders that read canned XML responses from the app's assets in
 * place of live data. Every loader gets the context from App.ctx() and throws IOException when an
 * asset can't be opened. A schedule snapshot is chosen by comparing the requested date with
 * today's date in US/Eastern.
 */
package com.calravel.pma

import android.content.Context
import android.content.res.AssetManager
import android.util.Log
import com.calravel.App
import com.calravel.commons.serialization.SerDes
import com.calravel.rbm.api.StationGroupResponseConverter
import com.calravel.rbm.data.Schedule
import com.calravel.rbm.data.Station
import com.calravel.rbm.impl.SchedulesResponse
import java.io.IOException
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import org.xml.sax.InputSource

object DebugOptions {
  const val useSchedulesSnapshot = false
  const val useRiverNprSnapshot = false
  const val useStationGroupSnapshot = false
  const val disableRegistration = false

  /**
   * Reads the whole asset into a string first, then hands it to the station group converter.
   */
  @Throws(IOException::class)
  internal fun loadStationGroupSnapshot(): List<Station> =
    StationGroupResponseConverter.deserializeXml(
      loadFileFromAssets(
        App.ctx()!!,
        "debug/response/snapshot/station_group_586.staging.221207.xml"
      )
    )

  @JvmStatic
  @Throws(IOException::class)
  fun loadRiverNprSnapshot() = InputSource(
    App.ctx()!!.assets.open("debug/response/snapshot/river.npr.221129.xml")
  )

  @Throws(IOException::class)
  private fun loadFileFromAssets(context: Context, filePath: String): String {
    Log.d("Debug", "Load file from assets: $filePath")
    // `use` closes the reader even if reading fails. The whole file is held in memory and decoded
    // as UTF-8.
    return context.assets.open(filePath, AssetManager.ACCESS_BUFFER).bufferedReader().use { it.readText() }
  }

  @Throws(IOException::class)
  internal fun loadScheduleSnapshot(date: LocalDate): List<Schedule> {
    // Today is taken in US/Eastern, not the device zone, so near midnight the device's day may
    // differ.
    val currentDate: LocalDate =
      Clock.System.now().toLocalDateTime(TimeZone.of("US/Eastern")).date

    // Only yesterday, today and tomorrow map to a file suffix. If today is day 100, then day 99,
    // 100 or 101 is accepted, and day 102 throws IllegalStateException.
    val range: Int = when {
      date.isYesterday(currentDate.toEpochDays()) -> {
        20221206
      }
      date.isToday(currentDate.toEpochDays()) -> {
        20221207
      }
      date.isTomorrow(currentDate.toEpochDays()) -> {
        20221208
      }
      else -> {
        error("Unsupported range")
      }
    }

    val xml: String = loadFileFromAssets(
      App.ctx()!!,
      "debug/response/snapshot/schedules_14_$range.staging.221207.xml"
    )

    return SerDes.XML.get().deserialize(xml, SchedulesResponse::class.java).schedules
  }

  /**
   * Compares days since the epoch, so the year counts. If today is day 100, yesterday matches day 99.
   */
  private fun LocalDate.isYesterday(epochDay: Int) = toEpochDays() == epochDay - 1

  /**
   * Equal epoch days mean the same calendar date.
   */
  private fun LocalDate.isToday(epochDay: Int) = toEpochDays() == epochDay

  /**
   * If today is day 100, tomorrow matches day 101.
   */
  private fun LocalDate.isTomorrow(epochDay: Int) = toEpochDays() == epochDay + 1
}
