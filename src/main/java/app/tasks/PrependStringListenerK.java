/*
 * Turns one asynchronous result into a list delivery. A successful result is cast to a String,
 * placed at the front of the shared results list, and that same list goes to the loader callback.
 * A failure sends the wrapped error list instead and leaves results unchanged.
 */
package app.tasks;

import loader.Loader;

import java.util.ArrayList;

class PrependStringListenerK implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependStringListenerK(ArrayList list, Loader.ListCallback cb) {
        results = list;
        callback = cb;
    }

// ----------------------------------------------------------------------
// TaskCallbacks.ResultCallback
// ----------------------------------------------------------------------

    @Override
    public void onSuccess(Object result) {
        // A non-String result throws ClassCastException before results changes, while a null
        // result passes the cast and is prepended as null.
        prependString((String) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependString
// ----------------------------------------------------------------------

    /// Prepends `s` to `results` and passes `results` to the callback.
    public void prependString( String s) {
        // Index 0 shifts existing elements right, so [a, b] becomes [s, a, b].
        results.add(0, s);
        callback.onSuccess(results);
    }
}
