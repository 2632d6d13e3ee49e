/*
 * Checks the prepend listeners, which turn a task's success or failure into one
 * loader.Loader.ListCallback delivery. A success puts its result at the front of the caller's own
 * list and delivers that same list. A void success puts null there instead. A failure delivers a
 * list whose first element carries the failure's class and message, and the caller's list is left
 * untouched. A result of the wrong type throws before anything changes.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class PrependListenersTest {
    /**
     * Starting with one element shows whether the new element lands in front of it.
     */
    private final ArrayList<Object> callers = new ArrayList<>(Arrays.asList("a"));
    private ArrayList received;

    /**
     * Records only the delivered list, so received stays null when nothing is delivered.
     */
    private final loader.Loader.ListCallback callback = list -> received = list;

    @Test
    public void voidSuccessPrependsNullToTheCallersOwnList() {
        new PrependEmptyListenerM(callers, callback).onSuccess();

        assertSame(callers, received);
        assertEquals(Arrays.asList(null, "a"), callers);
    }

    @Test
    public void resultSuccessPrependsTheResultToTheCallersOwnList() {
        TaskCallbacks.Item item = new TaskCallbacks.Item() { };
        new PrependItemListenerA(callers, callback).onSuccess(item);

        assertSame(callers, received);
        assertEquals(Arrays.asList(item, "a"), callers);
    }

    @Test
    public void failureDeliversTheFailureAndLeavesTheCallersListAlone() {
        IOException reason = new IOException("disk full");
        new PrependStringListenerI(callers, callback).onFailure(reason);

        // Class and message are compared rather than identity, so the delivered failure may be
        // another object.
        Throwable delivered = (Throwable) received.get(0);
        assertEquals(IOException.class, delivered.getClass());
        assertEquals("disk full", delivered.getMessage());
        assertEquals(Arrays.asList("a"), callers);
    }

    @Test
    public void resultOfAnotherTypeThrowsBeforeTheListChanges() {
        assertThrows(ClassCastException.class,
                () -> new PrependEntryListenerA(callers, callback).onSuccess("not an entry"));

        assertNull(received);
        assertEquals(Arrays.asList("a"), callers);
    }
}
