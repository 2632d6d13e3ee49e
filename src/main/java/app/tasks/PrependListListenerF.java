package app.tasks;

import loader.Loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Each success puts the received list at index 0 of the caller's own list, not a copy.
 */
class PrependListListenerF implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependListListenerF(ArrayList list, Loader.ListCallback cb) {
        results = list;
        callback = cb;
    }

// ----------------------------------------------------------------------
// TaskCallbacks.ResultCallback
// ----------------------------------------------------------------------

    @Override
    public void onSuccess(Object result) {
        // A non-List result throws ClassCastException before `results` changes.
        prependList((List) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependList
// ----------------------------------------------------------------------

    /// Prepends `list` as a single element to `results` and passes `results` to the callback.
    public void prependList(List list) {
        // Nested, not flattened: [a] with [b, c] becomes [[b, c], a].
        results.add(0, list);
        callback.onSuccess(results);
    }
}
