package loader;

import java.util.ArrayList;

/** Loads lists for a caller, which hears of each result through a ListCallback. */
public interface Loader {
    interface ListCallback {
        void onSuccess(ArrayList list);
    }
}
