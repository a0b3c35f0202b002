/*
 * Reads the device's last known location, asks the current-weather service at baseUrl for that
 * point in metric units and Spanish, and writes city, rounded temperature and an effect drawable
 * into one RemoteViews that goes to every CulonaWidget id at once. A null location, a non-200
 * status or any exception ends the run with Result.retry before the widgets are touched, so they
 * keep what they showed.
 */
package com.dorlatra.netlify.app.culonadeltiempowidget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.RemoteViews
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.net.HttpURLConnection
import java.net.URL
import kotlin.math.roundToInt

/** Shows the weather where the phone is on every placed widget; without location or answer, it retries. */
class WeatherWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val clima = try {
            val ubicacion = Tasks.await(LocationServices.getFusedLocationProviderClient(applicationContext).lastLocation)
                ?: return Result.retry()
            val conexion = URL("${baseUrl}weather?lat=${ubicacion.latitude}&lon=${ubicacion.longitude}&units=metric&lang=es&appid=$apiKey")
                .openConnection() as HttpURLConnection
            // An error status retries here instead of handing Gson a body that is not a weather
            // answer.
            if (conexion.responseCode != HttpURLConnection.HTTP_OK) return Result.retry()
            conexion.inputStream.bufferedReader().use { Gson().fromJson(it, WeatherResponse::class.java) }
        } catch (e: Exception) {
            return Result.retry()
        }

        val views = RemoteViews(applicationContext.packageName, R.layout.widget_culona_tiempo)
        views.setTextViewText(R.id.ciudad_text_view, clima.name)
        // roundToInt rounds to the nearest whole number, halves up: 24.6 shows 25°C and -2.3 shows
        // -2°C.
        views.setTextViewText(R.id.temperatura_text_view, "${clima.main.temp.roundToInt()}°C")
        clima.weather.firstOrNull()?.let { views.setImageViewResource(R.id.efecto_clima_image_view, efecto(it.id)) }
        val manager = AppWidgetManager.getInstance(applicationContext)
        manager.updateAppWidget(manager.getAppWidgetIds(ComponentName(applicationContext, CulonaWidget::class.java)), views)
        return Result.success()
    }

    companion object {
        /** The current-weather service; runs and tests point it at the stand-in. */
        var baseUrl = "https://api.openweathermap.org/data/2.5/"
        var apiKey = ""

        /** The effect for an OpenWeatherMap condition id. */
        fun efecto(id: Int) = when (id / 100) {
            2, 3, 5 -> R.drawable.efecto_lluvia
            6 -> R.drawable.efecto_nieve
            else -> if (id == 800) R.drawable.efecto_sol else R.drawable.efecto_nubes
        }
    }
}
