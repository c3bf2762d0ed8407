package com.quaterex;

import com.quaterex.config.ModConfig;
import com.quaterex.world.ResetScheduler;
import com.quaterex.world.ResourceWorldManager;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the Timed Harvest mod: loads its configuration and hooks the resource world
 * manager and its reset scheduler into the server's events.
 */
public class QuateRexMod implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("timed_harvest");

    private static ModConfig config;

    @Override
    public void onInitialize() {
        config = ModConfig.load();

        ResourceWorldManager worldManager = new ResourceWorldManager();
        ServerWorldEvents.LOAD.register((server, world) -> worldManager.onWorldLoad(world));
        ServerLifecycleEvents.SERVER_STARTED.register(worldManager::initialize);
        ServerTickEvents.END_SERVER_TICK.register(new ResetScheduler(worldManager)::onEndTick);
    }

    public static ModConfig getConfig() {
        return config;
    }
}
