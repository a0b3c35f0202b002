// Stand-in for Play services, which Robolectric lacks: the fused location client's getLastLocation,
// alone, answers the newest location that the device's LocationManager holds.
package com.dorlatra.netlify.app.culonadeltiempowidget

import android.content.Context
import android.location.LocationManager
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(LocationServices::class)
class ShadowLocationServices {
    companion object {
        @JvmStatic
        @Implementation
        fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient {
            val manager = context.getSystemService(LocationManager::class.java)
            return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
                if (method.name != "getLastLocation") throw UnsupportedOperationException(method.name)
                // The task is already complete when it is returned, holding null if the passive
                // provider has no fix, so Tasks.await returns at once; the Play services task can
                // complete later.
                Tasks.forResult(manager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER))
            } as FusedLocationProviderClient
        }
    }
}
