package app.tasks;

import loader.Loader;

import java.util.ArrayList;

/**
 * Holds the caller's own `results` list, so prepends change the caller's list; failures leave it
 * untouched.
 */
class PrependEmptyListenerH implements TaskCallbacks.VoidCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependEmptyListenerH(ArrayList list, Loader.ListCallback cb) {
        results = list;
        callback = cb;
    }

// ----------------------------------------------------------------------
// TaskCallbacks.VoidCallback
// ----------------------------------------------------------------------

    /// Success is reported by prepending `null` to `results`.
    @Override
    public void onSuccess() {
        // The list still grows by one: [a] becomes [null, a].
        results.add(0, null);
        callback.onSuccess(results);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }
}
