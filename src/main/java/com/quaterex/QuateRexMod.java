/*
 * Sets the mod up once, when the loader calls onInitialize. The config is read into a static field
 * that other classes and the tests reach through getConfig. A single ResourceWorldManager is
 * shared by every hook registered here: world loads are passed to it, server start initializes it,
 * and each end of tick advances one ResetScheduler, which keeps its own tick count from its
 * creation. The reload command replaces the config object and then re-runs initialize on the
 * running server.
 */
package com.quaterex;

import com.quaterex.config.ModConfig;
import com.quaterex.world.ResetScheduler;
import com.quaterex.world.ResourceWorldManager;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerWorldEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the Timed Harvest mod: loads its configuration and hooks the resource world
 * manager, its reset scheduler and the /quaterex command into the server's events.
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

        // /quaterex reload, for operators: applies an edited config file to the running server.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("quaterex")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("reload").executes(context -> {
                            // Swapped before initialize runs, so that call works from the edited
                            // file; the reload test expects a newly listed world's dimension file
                            // right after this command.
                            config = ModConfig.load();
                            worldManager.initialize(context.getSource().method_9211());
                            context.getSource().method_9226(() -> class_2561.method_43470(
                                    "§6[Timed Harvest] §eConfiguration reloaded."), true);
                            return 1;
                        }))));
    }

    public static ModConfig getConfig() {
        return config;
    }
}
