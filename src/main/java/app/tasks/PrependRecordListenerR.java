/*
 * Turns one asynchronous result into a list delivery. A successful result is cast to a Record,
 * placed at the front of the shared results list, and that same list goes to the loader callback.
 * A failure sends the wrapped error list instead and leaves results unchanged.
 */
package app.tasks;

import loader.Loader;

import java.util.ArrayList;

class PrependRecordListenerR implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependRecordListenerR(ArrayList list, Loader.ListCallback cb) {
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
        prependRecord((TaskCallbacks.Record) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependRecord
// ----------------------------------------------------------------------

    /// Prepends `record` to `results` and passes `results` to the callback.
    public void prependRecord( TaskCallbacks.Record record) {
        // Index 0 shifts existing elements right, so [a, b] becomes [record, a, b].
        results.add(0, record);
        callback.onSuccess(results);
    }
}
