/*
 * Parses station-group XML with the calling thread's SerDes into a list of Station.
 */
package com.calravel.rbm.api

import com.calravel.commons.serialization.SerDes
import com.calravel.rbm.data.Station
import org.simpleframework.xml.ElementList

object StationGroupResponseConverter {
  class StationGroupResponse {
    /**
     * When there are no station elements, required = false leaves the list empty.
     */
    @field:ElementList(inline = true, entry = "station", required = false)
    var stations: List<Station> = ArrayList()
  }

  fun deserializeXml(xml: String): List<Station> =
    SerDes.XML.get().deserialize(xml, StationGroupResponse::class.java).stations
}
