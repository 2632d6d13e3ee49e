/*
 * Turns one asynchronous result into a list delivery. A successful result is cast to an Item,
 * placed at the front of the shared results list, and that same list goes to the loader callback.
 * A failure sends the wrapped error list instead and leaves results unchanged.
 */
package app.tasks;

import loader.Loader;

import java.util.ArrayList;

class PrependItemListenerD implements TaskCallbacks.ResultCallback {
    final ArrayList  results;
    final Loader.ListCallback callback;

    PrependItemListenerD(ArrayList list, Loader.ListCallback cb) {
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
        prependItem((TaskCallbacks.Item) result);
    }

    /// Failures reach the callback as the wrapped error list.
    @Override
    public void onFailure(Throwable reason) {
        callback.onSuccess(TaskCallbacks.failureList(reason));
    }

// ----------------------------------------------------------------------
// prependItem
// ----------------------------------------------------------------------

    /// Prepends `item` to `results` and passes `results` to the callback.
    public void prependItem(TaskCallbacks.Item item) {
        // Index 0 shifts existing elements right, so [a, b] becomes [item, a, b].
        results.add(0, item);
        callback.onSuccess(results);
    }
}
