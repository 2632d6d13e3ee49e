/*
 * Turns one asynchronous result into a list delivery. A successful result is cast to a Value,
 * placed at the front of the shared results list, and that same list goes to the loader callback.
 * A failure sends the wrapped error list instead and leaves results unchanged.
 */
package app.tasks;

import loader.Loader;

import java.util.ArrayList;

class PrependValueListenerG implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependValueListenerG(ArrayList list, Loader.ListCallback cb) {
        results = list;
        callback = cb;
    }

// ----------------------------------------------------------------------
// TaskCallbacks.ResultCallback
// ----------------------------------------------------------------------

    @Override
    public void onSuccess(Object result) {
        // A result of any other type throws ClassCastException before results changes, while a
        // null result passes the cast and is prepended as null.
        prependValue((TaskCallbacks.Value) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependValue
// ----------------------------------------------------------------------

    /// Prepends `value` to `results` and passes `results` to the callback.
    public void prependValue(TaskCallbacks.Value value) {
        // Index 0 shifts existing elements right, so [a, b] becomes [value, a, b].
        results.add(0, value);
        callback.onSuccess(results);
    }
}
