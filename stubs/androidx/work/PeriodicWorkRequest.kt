/*
 * Replacement for androidx.work's periodic work requests, which the registries here do not
 * serve: only the members this app calls. A job runs at the end of each repeat interval, which
 * lies inside any flex window, and NOT_REQUIRED, the only network type here, puts no condition
 * on a run.
 */
package androidx.work

import java.util.concurrent.TimeUnit

enum class NetworkType { NOT_REQUIRED }

enum class ExistingPeriodicWorkPolicy { UPDATE }

class Constraints private constructor() {
    class Builder {
        fun setRequiredNetworkType(networkType: NetworkType) = this
        fun build() = Constraints()
    }
}

class PeriodicWorkRequest private constructor(
    val workerClass: Class<out Worker>,
    val repeatIntervalMillis: Long
) {
    class Builder(private val workerClass: Class<out Worker>, private val repeatIntervalMillis: Long) {
        fun setConstraints(constraints: Constraints) = this
        fun build() = PeriodicWorkRequest(workerClass, repeatIntervalMillis)
    }
}

inline fun <reified W : Worker> PeriodicWorkRequestBuilder(
    repeatInterval: Long,
    repeatIntervalTimeUnit: TimeUnit,
    flexTimeInterval: Long,
    flexTimeIntervalUnit: TimeUnit
) = PeriodicWorkRequest.Builder(W::class.java, repeatIntervalTimeUnit.toMillis(repeatInterval))
