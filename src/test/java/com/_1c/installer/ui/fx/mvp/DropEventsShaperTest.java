/*
 * The tests run DropEventsShaper on a real scheduled executor, wait on CountDownLatch objects with
 * a five-second bound, and record which pushed actions ran in a thread-safe list. JUnit creates a
 * new instance for each test, so every test gets its own executor and list, and stop shuts that
 * executor down afterwards. One test builds the factory through Guice with the test's executor
 * bound, so the shapers it creates run on that same executor.
 */
package com._1c.installer.ui.fx.mvp;

import com.google.inject.Guice;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards the dropping shaper behind text inputs: only the last of quick pushes runs, after the
 * quiet time; a running action is not interrupted; each shaper of the factory keeps its own event.
 */
class DropEventsShaperTest {

    /**
     * 200 ms quiet time; the first test checks both that the surviving action waited at least this
     * long and that no dropped action ran after it.
     */
    private static final Duration QUIET = Duration.ofMillis(200);

    private final ScheduledExecutorService executor = new ScheduledThreadPoolExecutor(2);

    /**
     * Actions add from executor threads while the test thread reads, so the list has to be safe
     * for concurrent use.
     */
    private final List<String> ran = new CopyOnWriteArrayList<>();

    @AfterEach
    void stop() {
        // shutdownNow also cancels delayed tasks that are still pending, so a left-over action
        // cannot run during the next test.
        executor.shutdownNow();
    }

    @Test
    void runsOnlyLastOfQuickPushesAfterQuietTime() throws Exception {
        IEventsShaper shaper = new DropEventsShaper(executor, QUIET, "test");
        // The start time is taken before the first push, so the elapsed-time check covers the
        // whole delay from the first push.
        long start = System.nanoTime();
        CountDownLatch done = new CountDownLatch(1);
        shaper.push(() -> ran.add("a"));
        shaper.push(() -> ran.add("b"));
        shaper.push(() -> {
            ran.add("c");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= QUIET.toNanos());
        // After "c" has run, the test waits one more quiet period so that a late "a" or "b" would
        // have time to show up in the list before it is compared.
        Thread.sleep(QUIET.toMillis());
        assertEquals(List.of("c"), ran);
    }

    @Test
    void letsRunningActionFinish() throws Exception {
        // A zero quiet time lets the first action start at once.
        IEventsShaper shaper = new DropEventsShaper(executor, Duration.ZERO, "test");
        CountDownLatch started = new CountDownLatch(1);
        // The count of 2 is reached only when the first action ends and the second pushed action
        // also runs.
        CountDownLatch done = new CountDownLatch(2);
        shaper.push(() -> {
            started.countDown();
            try {
                Thread.sleep(300);
                ran.add("first finished");
            } catch (InterruptedException e) {
                ran.add("first interrupted");
            }
            done.countDown();
        });
        // The second push happens only after the first action is running; if that push interrupted
        // the running action, the list would hold "first interrupted" instead.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        shaper.push(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(List.of("first finished"), ran);
    }

    @Test
    void factoryShapersDoNotDropEachOthersEvents() throws Exception {
        IEventsShaperFactory factory = Guice.createInjector(
            binder -> binder.bind(ScheduledExecutorService.class).toInstance(executor)).getInstance(EventsShaperFactory.class);
        CountDownLatch done = new CountDownLatch(2);
        factory.createDroppingShaper(QUIET, "one").push(done::countDown);
        factory.createDroppingShaper(QUIET, "two").push(done::countDown);
        // Both shapers get the same quiet time; if they shared one pending event, the second push
        // would drop the first, and the latch would stay above zero until the five-second wait
        // failed.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }
}
