/*
 * Groups one response's temperature, place name and weather conditions.
 */
package com.dorlatra.netlify.app.culonadeltiempowidget

data class WeatherResponse(
    val main: MainData, 
    val name: String,
    val weather: List<WeatherCondition>
)
