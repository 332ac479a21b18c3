/*
 * Collects a response's inline schedule elements; the list stays empty when there are none.
 */
package com.calravel.rbm.impl

import com.calravel.rbm.data.Schedule
import org.simpleframework.xml.ElementList

class SchedulesResponse {
  @field:ElementList(inline = true, entry = "schedule", required = false)
  var schedules: List<Schedule> = ArrayList()
}
