package app.tasks;

import java.util.ArrayList;

/** What a task reports back: a success with or without a result, or a failure. */
public final class TaskCallbacks {
    private TaskCallbacks() {
    }

    public interface VoidCallback {
        void onSuccess();

        void onFailure(Throwable reason);
    }

    public interface ResultCallback {
        void onSuccess(Object result);

        void onFailure(Throwable reason);
    }

    /** The result types a task can hand back. */
    public interface Entry {
    }

    public interface Item {
    }

    public interface Record {
    }

    public interface Value {
    }

    /**
     * The list a failure is delivered as: the failure itself, whose class tells what kind it is
     * and whose message tells why.
     */
    public static ArrayList failureList(Throwable reason) {
        ArrayList list = new ArrayList();
        list.add(reason);
        return list;
    }
}
