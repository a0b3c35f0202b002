package com.dorlatra.netlify.app.culonadeltiempowidget

/**
 * Every field is non-nullable, so each condition must carry all four values.
 */
data class WeatherCondition(
    val id: Int, // El código del clima
    val main: String, // Nombre general
    val description: String, // Descripción
    val icon: String // Código del icono
)
