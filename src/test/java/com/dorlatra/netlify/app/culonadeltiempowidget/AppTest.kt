/*
 * Robolectric tests drive the app end to end: Telefono resets WorkManager's singletons, starts it
 * through androidx.startup, points WeatherWorker at a local WeatherServer and places one widget.
 * Tests then set a simulated location, open MainActivity through the launcher intent and answer
 * its permission request. esperarCorridas idles the main looper until the queued worker runs
 * settle, and widget reads back the three views the worker fills. StartApp repeats the same steps
 * with lat and lon taken from system properties and prints the results.
 */
package com.dorlatra.netlify.app.culonadeltiempowidget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo.State
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Id of the widget placed by encender, fresh for each test.
     */
    private var widget = 0
    private val trabajo get() = Telefono.trabajo

    @Before
    fun encender() {
        widget = Telefono.encender()
    }

    /** The toast, the unique periodic work, all WeatherWorker work. */
    private fun abrirApp(permitir: Boolean) = Telefono.abrirApp(permitir).run {
        Triple(ShadowToast.getTextOfLatestToast(), trabajo.getWorkInfosForUniqueWork("WeatherUpdateWork").get().size,
            trabajo.getWorkInfosByTag(WeatherWorker::class.java.name).get().size)
    }

    /** Runs WeatherWorker once: its state and what the widget shows. */
    private fun correr(): Pair<State, List<String?>> {
        val pedido = OneTimeWorkRequestBuilder<WeatherWorker>().build()
        trabajo.enqueue(pedido)
        // A run that ends in retry goes back to ENQUEUED, which is why correr can report that
        // state.
        Telefono.esperarCorridas()
        return trabajo.getWorkInfoById(pedido.id).get().state to Telefono.widget(widget)
    }

    @Test
    fun soloAquiEsElEnlaceNaranjaACafecito() {
        val actividad = Telefono.abrirApp(permitir = false)
        assertEquals(true, actividad.supportActionBar?.isShowing)
        val vista = actividad.findViewById<TextView>(R.id.colaborar_text_view)
        val texto = vista.text as Spanned
        assertEquals("<p dir=\"ltr\">Si quieres colaborar con el proyecto, haz click <span style=\"color:#FF9800;\"><b><u>aqu&#237;</u></b></span></p>\n",
            Html.toHtml(texto, 0))
        val enlace = texto.getSpans(0, texto.length, ClickableSpan::class.java).single()
        // "Si quieres colaborar con el proyecto, haz click " is 48 characters long, so 48 to 52
        // covers exactly the four letters of the linked word.
        assertEquals(48 to 52, texto.getSpanStart(enlace) to texto.getSpanEnd(enlace))
        enlace.onClick(vista)
        val abierto = shadowOf(actividad).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://cafecito.app/ejemplo", abierto.action to abierto.dataString)
    }

    @Test
    fun conPermisoAgradeceYElWidgetMuestraElClimaDondeEstaElTelefono() {
        Telefono.ubicar(-34.58, -58.42)
        // The tag count of 2 is the periodic unique work plus one more WeatherWorker request, both
        // tagged with the worker's class name.
        assertEquals(Triple("¡Gracias! Ahora el widget puede ver el clima.", 1, 2), abrirApp(permitir = true))
        Telefono.esperarCorridas()
        assertEquals(listOf("Buenos Aires", "25°C", "efecto_sol"), Telefono.widget(widget))
    }

    @Test
    fun sinPermisoAvisaYNoProgramaNada() =
        assertEquals(Triple("Necesitamos la ubicación para que la estrella funcione.", 0, 0), abrirApp(permitir = false))

    @Test
    fun cadaCondicionTieneSuEfecto() = assertEquals("lluvia lluvia lluvia nieve nubes sol nubes", listOf(211, 301, 502, 602, 701, 800, 801)
        .joinToString(" ") { Telefono.app.resources.getResourceEntryName(WeatherWorker.efecto(it)).removePrefix("efecto_") })

    @Test
    fun sinUbicacionOSinServicioNadaCambiaYSeReintentaSinCondicionesQuedaElEfecto() {
        // With no location yet, the worker retries, so the run stays ENQUEUED and the widget still
        // has empty texts and no image.
        assertEquals(State.ENQUEUED to listOf("", "", null), correr())
        Telefono.ubicar(-54.8, -68.3)
        assertEquals(State.SUCCEEDED to listOf("Ushuaia", "-2°C", "efecto_nieve"), correr())
        // This point lies nearest Base Marambio, whose answer has no conditions, so the snow image
        // left by Ushuaia remains.
        Telefono.ubicar(-64.2, -56.6)
        val marambio = listOf("Base Marambio", "-15°C", "efecto_nieve")
        assertEquals(State.SUCCEEDED to marambio, correr())
        WeatherWorker.baseUrl += "nada/"
        assertEquals(State.ENQUEUED to marambio, correr())
    }
}

/** The phone's part, shared by the start and the tests. */
object Telefono {
    /**
     * One server for the whole test JVM, started on first use; encender reads its url again each
     * time.
     */
    private val servicio by lazy { WeatherServer() }
    val app get() = RuntimeEnvironment.getApplication()
    val trabajo get() = WorkManager.getInstance(app)
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    /** Android's start of WorkManager, the last test's let go; a widget placed: its id. */
    fun encender(): Int {
        // Clearing these static fields drops the previous test's WorkManager and AppInitializer,
        // so the startup provider below builds fresh ones for this test's application.
        for ((clase, campo) in listOf(WorkManagerImpl::class to "sDefaultInstance", WorkManagerImpl::class to "sDelegatedInstance", AppInitializer::class to "sInstance"))
            clase.java.getDeclaredField(campo).apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        WeatherWorker.baseUrl = servicio.url
        return widgets.createWidget(CulonaWidget::class.java, R.layout.widget_culona_tiempo)
    }

    /**
     * The stub client reads this back as the passive provider's last known location.
     */
    fun ubicar(lat: Double, lon: Double) = shadowOf(app.getSystemService(LocationManager::class.java))
        .simulateLocation(Location("network").apply { latitude = lat; longitude = lon; time = System.currentTimeMillis() })

    /** City, temperature and the effect's drawable name. */
    fun widget(id: Int) = widgets.getViewFor(id).run {
        // The image entry is null when no resource was ever set on the view, which is what correr
        // shows after the first failed run.
        listOf(R.id.ciudad_text_view, R.id.temperatura_text_view).map { findViewById<TextView>(it).text.toString() } +
            findViewById<ImageView>(R.id.efecto_clima_image_view).drawable?.let { app.resources.getResourceEntryName(shadowOf(it).createdFromResId) }
    }

    /** Launches MainActivity as the launcher does; the user answers the location dialog. */
    fun abrirApp(permitir: Boolean): MainActivity {
        val actividad = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        val pedido = shadowOf(actividad).lastRequestedPermission
        // The grant goes into the application before the result callback runs, so checks made from
        // that callback see it.
        if (permitir) shadowOf(app).grantPermissions(*pedido.requestedPermissions)
        actividad.onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions,
            intArrayOf(if (permitir) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        return actividad
    }

    /** Idles the main looper until the one-off WeatherWorker runs end or wait to retry; 10 s at most. */
    fun esperarCorridas() {
        // Periodic work never reaches a finished state, so its ids are left out of the wait.
        val periodicas = trabajo.getWorkInfosForUniqueWork("WeatherUpdateWork").get().map { it.id }
        // 500 rounds with 20 ms sleeps bound the wait to about 10 s; on timeout it returns without
        // failing.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (trabajo.getWorkInfosByTag(WeatherWorker::class.java.name).get()
                    .all { it.id in periodicas || it.state.isFinished || it.state == State.ENQUEUED && it.runAttemptCount > 0 }) return
            Thread.sleep(20)
        }
    }
}

/** The start, out of the default test run (README). */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val widget = Telefono.encender()
        // Without -Dlat and -Dlon, it uses a point next to the Buenos Aires entry.
        Telefono.ubicar(System.getProperty("lat", "-34.6").toDouble(), System.getProperty("lon", "-58.38").toDouble())
        val actividad = Telefono.abrirApp(permitir = true)
        Telefono.esperarCorridas()
        println("Pantalla: " + actividad.findViewById<TextView>(R.id.colaborar_text_view).text)
        println("Widget: " + Telefono.widget(widget).joinToString(" | "))
    }
}
