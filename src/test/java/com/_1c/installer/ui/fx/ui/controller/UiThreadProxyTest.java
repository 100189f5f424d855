package com._1c.installer.ui.fx.ui.controller;

import com._1c.installer.ui.fx.app.ProgramHarness;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Guards the proxy that hands the logic's listener calls to the UI: calls from another thread
 * return at once and run on the FX thread in call order; on the FX thread a call runs at once and
 * the target's exception reaches the caller (a checked one wrapped).
 */
class UiThreadProxyTest {

    /** The proxied interface. */
    interface Sink {
        void put(int value);

        void fail(Exception failure) throws Exception;
    }

    private static ProgramHarness program;

    private final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    private final Sink target = new Sink() {
        @Override
        public void put(int value) {
            seen.add(value + (Platform.isFxApplicationThread() ? " on fx" : " elsewhere"));
        }

        @Override
        public void fail(Exception failure) throws Exception {
            throw failure;
        }
    };

    @BeforeAll
    static void start() throws Exception {
        program = ProgramHarness.start();
    }

    @AfterAll
    static void stop() {
        program.close();
    }

    @Test
    void runsOtherThreadsCallsOnFxThreadInOrderWithoutWaiting() throws Exception {
        Sink sink = program.get(UiThreadProxy.class).create(Sink.class, target);
        CountDownLatch release = new CountDownLatch(1);
        Platform.runLater(() -> {
            try {
                // bounded, so that a proxy that waits for the FX thread fails instead of hanging
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        try {
            IntStream.range(0, 50).forEach(sink::put);
            assertTrue(seen.isEmpty(), "ran while the FX thread was busy: " + seen);
        } finally {
            release.countDown();
        }
        program.waitUntil(() -> seen.size() == 50, "50 calls");
        assertEquals(IntStream.range(0, 50).mapToObj(i -> i + " on fx").collect(Collectors.toList()), seen);
    }

    @Test
    void runsFxThreadsCallAtOnceAndRethrows() {
        Sink sink = program.get(UiThreadProxy.class).create(Sink.class, target);
        IllegalStateException runtime = new IllegalStateException("runtime");
        IOException checked = new IOException("checked");
        program.onFx(() -> {
            sink.put(7);
            assertEquals(List.of("7 on fx"), seen);
            assertSame(runtime, assertThrows(IllegalStateException.class, () -> sink.fail(runtime)));
            RuntimeException wrapped = assertThrows(RuntimeException.class, () -> sink.fail(checked));
            assertSame(checked, wrapped.getCause());
            return null;
        });
    }
}
