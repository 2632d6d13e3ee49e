package U5.a_2;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferenceStore;

/** The widget data under the name the widget calls it by: the same store as PreferenceStore. */
public final class k {
    private k() {
    }

    public static SharedPreferences b(Context context) {
        return PreferenceStore.getPreferences(context);
    }
}
