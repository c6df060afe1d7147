package cz.lannovia.core.services.updater;

/**
 * Periods at which the {@link UpdaterService} fires an {@link cz.lannovia.core.services.updater.event.UpdateEvent}.
 */
public enum UpdateType {
    SEC(1000),
    HOUR_01(3_600_000);

    private final long period;

    UpdateType(long period) {
        this.period = period;
    }

    /**
     * @return the period in milliseconds
     */
    public long getPeriod() {
        return period;
    }
}
