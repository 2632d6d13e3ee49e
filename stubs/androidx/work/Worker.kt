/*
 * Replacement for androidx.work's Worker, which the registries here do not serve: only the
 * members this app calls. WorkManager makes the worker and calls doWork on the main looper.
 */
package androidx.work

import android.content.Context

abstract class Worker(context: Context, workerParams: WorkerParameters) {
    val applicationContext: Context = context.applicationContext

    abstract fun doWork(): Result

    class Result private constructor() {
        companion object {
            private val SUCCESS = Result()

            @JvmStatic
            fun success(): Result = SUCCESS
        }
    }
}

/** What WorkManager hands a worker it makes; this replacement hands nothing more. */
class WorkerParameters
