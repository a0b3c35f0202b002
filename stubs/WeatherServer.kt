// Stand-in for OpenWeatherMap's current-weather call, on a free localhost port: the weather of the
// nearest of a few places, in °C; 400 when lat or lon is missing or not a number. It needs no key.
package com.dorlatra.netlify.app.culonadeltiempowidget

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlin.math.hypot

class WeatherServer {
    private val lugares = mapOf(
        (-34.60 to -58.38) to WeatherResponse(MainData(24.6), "Buenos Aires", listOf(WeatherCondition(800, "Clear", "cielo claro", "01d"))),
        (-54.80 to -68.30) to WeatherResponse(MainData(-2.3), "Ushuaia", listOf(WeatherCondition(601, "Snow", "nieve", "13d"))),
        (-64.24 to -56.63) to WeatherResponse(MainData(-15.0), "Base Marambio", emptyList()))

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/data/2.5/weather") { exchange ->
            val q = exchange.requestURI.rawQuery.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=") }
            val lat = q["lat"]?.toDoubleOrNull()
            val lon = q["lon"]?.toDoubleOrNull()
            val lugar = if (lat == null || lon == null) null else lugares.minBy { (p, _) -> hypot(p.first - lat, p.second - lon) }.value
            val (codigo, cuerpo) = if (lugar == null) 400 to """{"cod":"400"}"""
                else 200 to Gson().toJson(lugar)
            exchange.sendResponseHeaders(codigo, 0)
            exchange.responseBody.use { it.write(cuerpo.toByteArray()) }
        }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}/data/2.5/"
}
