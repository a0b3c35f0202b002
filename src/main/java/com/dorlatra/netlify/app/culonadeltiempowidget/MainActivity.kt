/*
 * Shows the main screen, asks for coarse location permission and schedules background weather
 * refreshes through WeatherWorker. onCreate registers a permission launcher and launches it. A
 * granted result starts the scheduling. onCreate also starts it directly when the permission is
 * already held. So iniciarActualizacionPeriodica can run twice in one launch. The KEEP policy
 * keeps a single periodic job, but each call queues another one-time run. configurarEnlaceCafecito
 * turns the word "aquí" in the support text into an orange link that opens a web page.
 */
package com.dorlatra.netlify.app.culonadeltiempowidget

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit

class MainActivity : AppCompatActivity() {
    private lateinit var fusedLocationClient: FusedLocationProviderClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        // Configurar el enlace de Cafecito
        configurarEnlaceCafecito()

        // registerForActivityResult has to be called while the activity is being created, before
        // it is started, which is why the launcher is built here and not lazily.
        val requestPermissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                Toast.makeText(this, "¡Gracias! Ahora el widget puede ver el clima.", Toast.LENGTH_SHORT).show()
                iniciarActualizacionPeriodica()
            } else {
                Toast.makeText(this, "Necesitamos la ubicación para que la estrella funcione.", Toast.LENGTH_LONG).show()
            }
        }

        // This runs on every onCreate, including recreations. When the permission is already
        // granted, the system returns true without showing a dialog, so the callback above still
        // fires.
        requestPermissionLauncher.launch(Manifest.permission.ACCESS_COARSE_LOCATION)

        // Covers the already-granted case at once instead of waiting for the launcher callback.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            iniciarActualizacionPeriodica()
        }
    }

    private fun configurarEnlaceCafecito() {
        val textView = findViewById<TextView>(R.id.colaborar_text_view)
        val textoCompleto = "Si quieres colaborar con el proyecto, haz click aquí"
        
        val spannableString = SpannableString(textoCompleto)
        
        // Crear el ClickableSpan para el link
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://cafecito.app/ejemplo"))
                startActivity(intent)
            }
            
            // Repaints the link text in the same orange with an underline, so the clickable span
            // matches the style spans set below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#FFFF9800") // Color naranja
                ds.isUnderlineText = true // Mostrar subrayado
            }
        }
        
        // Encontrar la posición de "aquí" para aplicar el link solo a esa palabra
        val inicio = textoCompleto.indexOf("aquí")
        // "aquí" is four UTF-16 chars. Here indexOf gives 48, so fin is 52, the end of the text.
        // If the word is missing, inicio is -1 and setSpan throws.
        val fin = inicio + 4
        
        // Aplicar color, negrita y subrayado a la palabra "aquí"
        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#FFFF9800")), inicio, fin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(StyleSpan(Typeface.BOLD), inicio, fin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(UnderlineSpan(), inicio, fin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        // Aplicar el clickable solo a la palabra "aquí"
        spannableString.setSpan(clickableSpan, inicio, fin, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        
        // Configurar el TextView
        textView.text = spannableString
        // Without LinkMovementMethod, taps never reach the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
        // Stops the link from flashing a highlight while it is pressed.
        textView.highlightColor = Color.TRANSPARENT // Quitar el color de selección
    }

    private fun iniciarActualizacionPeriodica() {
        // Fifteen minutes is the shortest period WorkManager allows. Runs wait until a network
        // connection is available.
        val periodicRequest = PeriodicWorkRequestBuilder<WeatherWorker>(15, TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build())
            .build()

        // KEEP leaves any existing job with this unique name as it is, so relaunching the app does
        // not reset its schedule.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "WeatherUpdateWork",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicRequest
        )

        // This one-time request has no network constraint and no unique name. It gives an
        // immediate refresh, and each call adds another run.
        val immediateRequest = OneTimeWorkRequestBuilder<WeatherWorker>().build()
        WorkManager.getInstance(this).enqueue(immediateRequest)
    }
}
