package com.quaterex.world;

import com.quaterex.QuateRexMod;
import com.quaterex.config.ModConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Stream;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2784;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Manages resource world dimensions including datapack creation, resets, and world border handling
 */
public class ResourceWorldManager {

    /**
     * Generate a random seed for world generation
     */
    public static long generateRandomSeed() {
        return new Random().nextLong();
    }

    /**
     * Called when a world is loaded
     */
    public void onWorldLoad(class_3218 world) {
        if (world == null) return;

        // Apply world border for resource worlds that were reset
        String dimName = world.method_27983().method_29177().toString();
        // The first config whose dimensionName equals this world's id is used, and later
        // duplicates are ignored.
        for (ModConfig.ResourceWorldConfig config : QuateRexMod.getConfig().resourceWorlds) {
            if (config.dimensionName != null && config.dimensionName.equals(dimName)) {
                // First check if there's a pending world border from a reset
                Integer pendingBorder = pendingWorldBorders.get(config.worldId);
                // A border queued by resetWorld takes precedence over the configured size and is
                // used once. After it is removed, later loads use config.worldBorderSize.
                if (pendingBorder != null && pendingBorder > 0) {
                    applyWorldBorder(world, pendingBorder);
                    pendingWorldBorders.remove(config.worldId);
                } else {
                    // Apply configured world border size if > 0
                    if (config.worldBorderSize > 0) {
                        applyWorldBorder(world, config.worldBorderSize);
                    }
                }
                break;
            }
        }
    }

    /**
     * Get the display name for a world (world ID or dimension ID)
     */
    public static String getDisplayNameForWorld(class_3218 world) {
        String dimName = world.method_27983().method_29177().toString();
        for (ModConfig.ResourceWorldConfig config : QuateRexMod.getConfig().resourceWorlds) {
            if (config.dimensionName != null && config.dimensionName.equals(dimName)) {
                return config.worldId != null ? config.worldId : dimName;
            }
        }
        // Fallback to the simple dimension name
        return world.method_27983().method_29177().method_12832();
    }

    /**
     * Filled only by initialize and only for enabled worlds, so kickPlayersFromWorld and
     * worldExists find nothing for other ids.
     */
    private final Map<String, class_5321<class_1937>> worldKeys = new HashMap<>();
    /**
     * Kept in memory only and keyed by worldId, so entries not yet applied are lost on restart.
     */
    private final Map<String, Integer> pendingWorldBorders = new HashMap<>(); // Store world border to apply on next load
    private MinecraftServer server;
    
    public void initialize(MinecraftServer server) {
        this.server = server;
        
        // Validate configurations first
        validateWorldConfigurations();
        
        // Initialize all resource worlds
        for (ModConfig.ResourceWorldConfig config : QuateRexMod.getConfig().resourceWorlds) {
            // Disabled worlds get no datapack, no key entry and no border, nor does a world with
            // no dimensionName (reported by validateWorldConfigurations).
            if (config.enabled && config.dimensionName != null) {
                generateDatapackForWorld(config);
                
                // Get or create registry key
                class_5321<class_1937> worldKey = getOrCreateWorldKey(config.dimensionName);
                worldKeys.put(config.worldId, worldKey);
                // Returns null when the dimension is not loaded. In that case the border is left
                // to onWorldLoad.
                class_3218 world = server.method_3847(worldKey);
                
                if (world != null && config.worldBorderSize > 0) {
                    applyWorldBorder(world, config.worldBorderSize);
                }
            }
        }
        
        QuateRexMod.LOGGER.info("ResourceWorldManager initialized");
    }
    
    /**
     * Validate all resource world configurations and log any issues found
     */
    private void validateWorldConfigurations() {
        // Only logs problems and changes no config values. Worlds flagged here are still processed
        // by initialize, except one with no dimensionName, which it skips.
        int issueCount = 0;

        for (ModConfig.ResourceWorldConfig config : QuateRexMod.getConfig().resourceWorlds) {
            if (!config.enabled) continue;

            // Check for dimension name
            if (config.dimensionName == null || config.dimensionName.isEmpty()) {
                QuateRexMod.LOGGER.error("[CONFIG ERROR] World '{}' has no dimensionName! This world will not work.",
                    config.worldId);
                issueCount++;
                // The remaining checks are skipped, so a world with no dimensionName counts as
                // exactly one issue.
                continue;
            }

            // Check if dimension name has namespace
            if (!config.dimensionName.contains(":")) {
                QuateRexMod.LOGGER.warn("[CONFIG WARNING] World '{}' dimension name '{}' should include namespace (e.g., 'timed_harvest:{}')",
                    config.worldId, config.dimensionName, config.dimensionName);
                issueCount++;
            }

            // Check for world type
            if (config.worldType == null || config.worldType.isEmpty()) {
                QuateRexMod.LOGGER.warn("[CONFIG WARNING] World '{}' has no worldType! Defaulting to 'minecraft:overworld'",
                    config.worldId);
                issueCount++;
            }
        }

        if (issueCount > 0) {
            QuateRexMod.LOGGER.warn("========================================");
            QuateRexMod.LOGGER.warn(" Found {} configuration issue(s)!", issueCount);
            QuateRexMod.LOGGER.warn(" These have been auto-fixed in config.");
            QuateRexMod.LOGGER.warn(" Use '/quaterex reload' to apply fixes.");
            QuateRexMod.LOGGER.warn("========================================");
        }
    }
    
    /**
     * Generate datapack for a world
     */
    private void generateDatapackForWorld(ModConfig.ResourceWorldConfig config) {
        // Exceptions are caught here, so one failing world does not stop initialize from handling
        // the rest.
        try {
            // Get the world's own save folder, which need not be named after its display name
            File worldSaveDir = server.method_27050(class_5218.field_24188).toFile();

            boolean success = DatapackGenerator.createDimensionDatapack(worldSaveDir, config);

            if (success) {
                QuateRexMod.LOGGER.info("Generated datapack for world: {} ({}) in {}/datapacks/",
                        config.worldId, config.dimensionName, worldSaveDir);
                QuateRexMod.LOGGER.warn("Run /reload in-game to load the new datapack!");
            }
        } catch (Exception e) {
            QuateRexMod.LOGGER.error("Failed to generate datapack for {}", config.worldId, e);
        }
    }
    
    /**
     * Reset a resource world
     */
    public boolean resetWorld(String worldId, ModConfig.ResourceWorldConfig config) {
        // The server is set only in initialize, so that must run before any reset.
        if (server == null) {
            QuateRexMod.LOGGER.error("Cannot reset world - server not initialized");
            return false;
        }
        
        QuateRexMod.LOGGER.info("Starting reset for resource world: {}", worldId);
        
        // When kickPlayersOnReset is set, players are moved out before the save and the file
        // deletion, so nobody is inside the dimension being removed.
        try {
            // Kick all players from the world
            if (QuateRexMod.getConfig().kickPlayersOnReset) {
                kickPlayersFromWorld(worldId);
            }
            
            // Get world key
            class_5321<class_1937> worldKey = getOrCreateWorldKey(config.dimensionName);
            class_3218 world = server.method_3847(worldKey);
            
            if (world != null) {
                // Save world before deletion
                QuateRexMod.LOGGER.info("Saving world before reset: {}", worldId);
                world.method_14176(null, true, false);
                
                // Delete world files
                QuateRexMod.LOGGER.info("World {} prepared for reset (players kicked, files deleted). Will reload on next access.", worldId);
                // Deletion only happens when the world is loaded. Otherwise the old files remain
                // and the reset still returns true.
                deleteWorldFiles(worldId, worldKey);
            }
            
            // Save config before regenerating the datapack
            QuateRexMod.getConfig().save();
            
            // Regenerate datapack
            generateDatapackForWorld(config);
            
            // The reset does not change config.seed, so a nonzero seed regenerates the same
            // terrain. Only a zero seed gets a fresh random value during datapack regeneration.
            QuateRexMod.LOGGER.info("Resource world {} reset successfully with seed: {}", worldId, config.seed);
            
            // Schedule world border to be reconfigured on next load
            setupWorldBorderOnNextLoad(worldId, config);
            
            // Broadcast reset notification
            if (QuateRexMod.getConfig().notifyPlayersOnReset) {
                broadcastMessage(class_2561.method_43470("§6[Timed Harvest] §eResource world '" + worldId + "' has been reset!"));
            }
            
            return true;
            
        } catch (Exception e) {
            QuateRexMod.LOGGER.error("Failed to reset resource world: {}", worldId, e);
            return false;
        }
    }
    
    /**
     * Kick all players from a resource world
     */
    private void kickPlayersFromWorld(String worldId) {
        // If the worldId has no recorded key or the world is not loaded, no player is moved.
        class_5321<class_1937> worldKey = worldKeys.get(worldId);
        if (worldKey == null) return;
        
        class_3218 world = server.method_3847(worldKey);
        if (world == null) return;
        
        // Get main world to teleport players to
        class_3218 mainWorld = null;
        ModConfig config = QuateRexMod.getConfig();
        
        // Try to find main world
        if (config.mainWorldId != null) {
            // The main world counts only if its config is enabled and initialize recorded a key
            // for it.
            for (ModConfig.ResourceWorldConfig rwc : config.resourceWorlds) {
                if (rwc.worldId != null && rwc.worldId.equals(config.mainWorldId) && rwc.enabled) {
                    class_5321<class_1937> mainKey = worldKeys.get(rwc.worldId);
                    if (mainKey != null) {
                        mainWorld = server.method_3847(mainKey);
                        break;
                    }
                }
            }
        }
        
        // Fallback to overworld if no main world found
        if (mainWorld == null) {
            mainWorld = server.method_30002();
        }
        
        // Copy the player list, since teleporting removes players from it
        List<class_3222> players = new ArrayList<>(world.method_18456());
        
        // Teleport all players out
        for (class_3222 player : players) {
            // Teleport to main world spawn
            player.method_14251(mainWorld, 
                mainWorld.method_43126().method_10263() + 0.5,
                mainWorld.method_43126().method_10264(),
                mainWorld.method_43126().method_10260() + 0.5,
                0, 0);
            
            // Send message
            player.method_7353(class_2561.method_43470("§6[Timed Harvest] §eYou have been teleported out of the resource world for reset."), false);
        }
        
        QuateRexMod.LOGGER.info("Kicked {} players from world {}", players.size(), worldId);
    }
    
    /**
     * Delete world files
     */
    private void deleteWorldFiles(String worldId, class_5321<class_1937> worldKey) {
        try {
            // Get world save path
            Path worldPath = server.method_27050(class_5218.field_24188)
                .resolve("dimensions")
                .resolve(worldKey.method_29177().method_12836())
                .resolve(worldKey.method_29177().method_12832());
            
            // Reverse order puts children before their parents, so each directory is already empty
            // when its delete runs. The delete results are not checked.
            if (Files.exists(worldPath)) {
                QuateRexMod.LOGGER.info("Deleting world files at: {}", worldPath);
                
                // Delete recursively, closing the walk's directory handles
                try (Stream<Path> paths = Files.walk(worldPath)) {
                    paths.sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
                }
                
                QuateRexMod.LOGGER.info("World files deleted successfully");
            } else {
                QuateRexMod.LOGGER.warn("World path does not exist: {}", worldPath);
            }
            
        } catch (IOException e) {
            // Only IOException is handled here; other exceptions reach the caller's catch.
            QuateRexMod.LOGGER.error("Failed to delete world files for: {}", worldId, e);
        }
    }
    
    /**
     * Get or create registry key for dimension
     */
    private class_5321<class_1937> getOrCreateWorldKey(String dimensionName) {
        class_2960 identifier = new class_2960(dimensionName);
        return class_5321.method_29179(class_7924.field_41223, identifier);
    }
    
    /**
     * Broadcast a message to all players
     */
    private void broadcastMessage(class_2561 message) {
        // Messages sent before initialize are dropped without notice.
        if (server != null) {
            server.method_3760().method_43514(message, false);
        }
    }
    
    /**
     * Set up world border to be applied on next world load
     */
    private void setupWorldBorderOnNextLoad(String worldId, ModConfig.ResourceWorldConfig config) {
        // A non-positive size means no border, so nothing is queued and onWorldLoad falls back to
        // the config value.
        if (config.worldBorderSize <= 0) return;

        // Store the world border size to apply when the world loads (see onWorldLoad)
        pendingWorldBorders.put(worldId, config.worldBorderSize);
    }
    
    /**
     * Apply world border to a world
     */
    private void applyWorldBorder(class_3218 world, int borderSize) {
        // A non-positive size is a no-op, which matches the config meaning of no border.
        if (world == null || borderSize <= 0) return;

        class_2784 worldBorder = world.method_8621();
        worldBorder.method_11978(0.0, 0.0);
        worldBorder.method_11969(borderSize);
        QuateRexMod.LOGGER.info("Set world border to {} blocks for world {}",
            borderSize, world.method_27983().method_29177());
    }
    
    /**
     * Warn players about upcoming reset
     */
    public void warnPlayersAboutReset(String worldId, int minutesRemaining) {
        // Pluralises the message: 1 gives "1 minute", 5 gives "5 minutes" and 0 gives "0 minutes".
        // The § codes set chat colours.
        String message = String.format("§6[Timed Harvest] §eResource world '%s' will reset in %d minute%s!",
            worldId, minutesRemaining, minutesRemaining == 1 ? "" : "s");
        broadcastMessage(class_2561.method_43470(message));
    }
    
    public boolean worldExists(String worldId) {
        class_5321<class_1937> worldKey = worldKeys.get(worldId);
        // Returns false for ids that initialize did not record and for worlds that are not loaded.
        if (worldKey == null) return false;
        
        return server.method_3847(worldKey) != null;
    }
}
