package preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private store of widget data: the five prayer times, the location and the display
 * settings, written by the rest of the app and read by the widget.
 */
public final class PreferenceStore {
    static final String NAME = "widget_data";

    private PreferenceStore() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
