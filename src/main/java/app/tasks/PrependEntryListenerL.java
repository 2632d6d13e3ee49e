package app.tasks;

import loader.Loader;

import java.util.ArrayList;

/**
 * Each success puts one entry at index 0 of the caller's own list, not a copy.
 */
class PrependEntryListenerL implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependEntryListenerL(ArrayList list, Loader.ListCallback cb) {
        results = list;
        callback = cb;
    }

    @Override
    public void onSuccess(Object result) {
        // Another result type throws ClassCastException before the list changes.
        prependEntry((TaskCallbacks.Entry) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependEntry
// ----------------------------------------------------------------------

    /// Prepends `entry` to `results` and passes `results` to the callback.
    public void prependEntry(TaskCallbacks.Entry entry) {
        // Earlier elements shift up: [a, b] becomes [entry, a, b].
        results.add(0, entry);
        callback.onSuccess(results);
    }
}
