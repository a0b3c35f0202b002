package com.dorlatra.netlify.app.culonadeltiempowidget

import android.appwidget.AppWidgetProvider

/** The home-screen widget, @layout/widget_culona_tiempo; WeatherWorker fills it in. */
class CulonaWidget : AppWidgetProvider()
