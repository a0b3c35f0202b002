/*
 * Holds the temperature value of one weather response.
 */
package com.dorlatra.netlify.app.culonadeltiempowidget

data class MainData(val temp: Double)
