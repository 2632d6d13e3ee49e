/*
 * Replacement for androidx.work's WorkManager, which the registries here do not serve: a small
 * working scheduler with only the members this app calls. Each unique periodic job runs its
 * worker once per repeat interval on the main looper, so Robolectric's clock drives it.
 */
package androidx.work

import android.content.Context
import android.os.Handler
import android.os.Looper

class WorkManager private constructor(private val context: Context) {
    private val handler = Handler(Looper.getMainLooper())
    private val requests = HashMap<String, PeriodicWorkRequest>()
    private val runs = HashMap<String, Runnable>()

    /**
     * Keeps at most one job per name. With UPDATE, the only policy here, a second request
     * replaces the job's request and the job keeps its schedule.
     */
    fun enqueueUniquePeriodicWork(
        uniqueWorkName: String,
        existingPeriodicWorkPolicy: ExistingPeriodicWorkPolicy,
        request: PeriodicWorkRequest
    ) {
        if (requests.put(uniqueWorkName, request) != null) return
        val run = object : Runnable {
            override fun run() {
                val current = requests[uniqueWorkName] ?: return
                current.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
                    .newInstance(context, WorkerParameters())
                    .doWork()
                handler.postDelayed(this, current.repeatIntervalMillis)
            }
        }
        runs[uniqueWorkName] = run
        handler.postDelayed(run, request.repeatIntervalMillis)
    }

    fun cancelUniqueWork(uniqueWorkName: String) {
        requests.remove(uniqueWorkName)
        runs.remove(uniqueWorkName)?.let(handler::removeCallbacks)
    }

    companion object {
        private var instance: WorkManager? = null

        /** One WorkManager per application. */
        @JvmStatic
        fun getInstance(context: Context): WorkManager {
            val application = context.applicationContext
            return instance?.takeIf { it.context === application }
                ?: WorkManager(application).also { instance = it }
        }
    }
}
