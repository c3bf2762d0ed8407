package com.quaterex.world;

import com.quaterex.QuateRexMod;
import com.quaterex.config.ModConfig;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * Resets each enabled resource world every resetIntervalHours, counted in server ticks, and warns
 * players once a minute before. Driven by the server's end-of-tick event.
 */
public class ResetScheduler {

    private static final long TICKS_PER_MINUTE = 20 * 60;
    private static final long TICKS_PER_HOUR = TICKS_PER_MINUTE * 60;

    private final ResourceWorldManager worldManager;
    /**
     * Tick at which each world (by worldId) is next due. Kept in memory only, so a restart
     * counts a full interval again.
     */
    private final Map<String, Long> nextResetTicks = new HashMap<>();
    private long ticks;

    public ResetScheduler(ResourceWorldManager worldManager) {
        this.worldManager = worldManager;
    }

    public void onEndTick(MinecraftServer server) {
        ticks++;
        // Read at each check, so a reloaded config applies.
        ModConfig config = QuateRexMod.getConfig();
        if (!config.enableAutoReset) return;

        for (ModConfig.ResourceWorldConfig world : config.resourceWorlds) {
            if (!world.enabled) continue;

            long interval = Math.round(world.resetIntervalHours * TICKS_PER_HOUR);
            long ticksLeft = nextResetTicks.computeIfAbsent(world.worldId, id -> ticks + interval) - ticks;
            if (ticksLeft <= 0) {
                worldManager.resetWorld(world.worldId, world);
                // The next one is due an interval later, whether or not this reset succeeded.
                nextResetTicks.put(world.worldId, ticks + interval);
            } else if (ticksLeft % TICKS_PER_MINUTE == 0 && ticksLeft / TICKS_PER_MINUTE <= config.warningMinutesBeforeReset) {
                worldManager.warnPlayersAboutReset(world.worldId, (int) (ticksLeft / TICKS_PER_MINUTE));
            }
        }
    }
}
