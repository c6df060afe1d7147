package cz.lannovia.common.providers.statics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared background workers (daemon threads, so they never hold the server up).
 */
public final class WorkerStatics {
    private static final AtomicInteger COUNT = new AtomicInteger();

    public static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "common-worker-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private WorkerStatics() {
    }
}
