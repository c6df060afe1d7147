/*
 * Holds one player's shulker state: an open flag, a read-only flag, the location where it was
 * opened, the last open time and an open-delay deadline in epoch milliseconds. The constructor
 * sets both times to -1, which canOpenShulker reads as no delay. setDelayToOpen(Player, long)
 * moves the deadline forward by the delay plus a ping-based margin and never moves it earlier.
 * canOpenShulker compares that deadline with the current clock.
 */
package cz.lannovia.shulkerbox.mechanic.shulker.model;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class ShulkerPlayer {

    private String uuid;
    private long lastOpenTime;
    private boolean isShulkerOpen;
    private boolean readOnly;
    private Location shulkerOpenLocation;
    private long delayToOpen;

    public ShulkerPlayer() {
        this.lastOpenTime = -1;
        this.isShulkerOpen = false;
        this.readOnly = false;
        this.shulkerOpenLocation = null;
        this.delayToOpen = -1;
    }

    public void setDelayToOpen(Player player, long delayToOpen) {
        long systemTime = System.currentTimeMillis();
        long sum = systemTime + delayToOpen;
        int ping = player.getPing();
        // Margin is twice the ping, but at least 4 ms: a ping of 50 adds 100 ms, and a ping of 0
        // adds 4 ms.
        long pingPadding = Math.max(ping, 2) * 2L;
        long total = sum + pingPadding;

        // Keeps the later deadline, so a shorter delay requested during a longer one does not
        // shorten the wait.
        if (this.delayToOpen == -1 || total > this.delayToOpen)
            this.delayToOpen = total;
    }

    public boolean canOpenShulker() {
        return this.delayToOpen == -1 || System.currentTimeMillis() >= this.delayToOpen;
    }

    public String getUuid() {
        return this.uuid;
    }

    public long getLastOpenTime() {
        return this.lastOpenTime;
    }

    public boolean isShulkerOpen() {
        return this.isShulkerOpen;
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public Location getShulkerOpenLocation() {
        return this.shulkerOpenLocation;
    }

    public long getDelayToOpen() {
        return this.delayToOpen;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setLastOpenTime(long lastOpenTime) {
        this.lastOpenTime = lastOpenTime;
    }

    public void setShulkerOpen(boolean isShulkerOpen) {
        this.isShulkerOpen = isShulkerOpen;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setShulkerOpenLocation(Location shulkerOpenLocation) {
        this.shulkerOpenLocation = shulkerOpenLocation;
    }

    /**
     * Overwrites the deadline with no margin or comparison; passing -1 clears it.
     */
    public void setDelayToOpen(long delayToOpen) {
        this.delayToOpen = delayToOpen;
    }
}
