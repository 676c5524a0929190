package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// A screen whose event blocks record each event as [eventName, args...].
public class RecordingForm extends Form {
    /**
     * Events may be added from a thread other than the one reading them. A copy-on-write list lets
     * awaitEvent stream over it safely.
     */
    public final List<List<Object>> events = new CopyOnWriteArrayList<>();

    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        List<Object> event = new ArrayList<>();
        event.add(eventName);
        event.addAll(Arrays.asList(args));
        events.add(event);
    }

    // Runs the main looper until the named event has come from a background thread, for 10 s at most.
    public void awaitEvent(String eventName) throws InterruptedException {
        // 200 × 50 ms = 10 s. On timeout it returns silently, and the caller's assertions then
        // fail.
        for (int i = 0; i < 200 && events.stream().noneMatch(e -> e.get(0).equals(eventName)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
