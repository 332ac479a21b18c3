/*
 * XML attribute models; their all-default parameters give them the no-arg constructor that Simple
 * XML uses.
 */
package com.calravel.rbm.data

import org.simpleframework.xml.Attribute

data class Station(@field:Attribute var id: String = "", @field:Attribute var name: String = "")

data class Schedule(@field:Attribute var title: String = "", @field:Attribute var start: String = "")
