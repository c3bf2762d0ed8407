package com.quaterex.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.quaterex.QuateRexMod;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Configuration class for Timed Harvest mod.
 * Handles loading and saving configuration from/to JSON file.
 */
public class ModConfig {
    
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This relative path resolves against the process working directory.
     */
    private static final File CONFIG_FILE = new File("config/timed-harvest.json");
    
    // List of resource worlds configured
    public List<ResourceWorldConfig> resourceWorlds = new ArrayList<>();
    
    // Global settings
    public boolean enableAutoReset = true;
    public boolean notifyPlayersOnReset = true;
    public int warningMinutesBeforeReset = 5;
    public boolean kickPlayersOnReset = true;
    public String mainWorldId = null;
    
    /**
     * Load configuration from file or create default if it doesn't exist.
     */
    public static ModConfig load() {
        if (!CONFIG_FILE.exists()) {
            ModConfig defaultConfig = createDefault();
            // The first run writes the example file to disk so it can be edited before the next
            // load.
            defaultConfig.save();
            return defaultConfig;
        }
        
        try (FileReader reader = new FileReader(CONFIG_FILE)) {
            ModConfig config = GSON.fromJson(reader, ModConfig.class);
            
            // An empty file parses to null
            if (config == null) {
                QuateRexMod.LOGGER.error("Configuration file is empty, using defaults");
                // These defaults are not written back, so an empty file stays empty and is
                // reported again on every load.
                return createDefault();
            }
            
            // Validate and auto-fix all world configurations
            boolean configFixed = false;
            for (ResourceWorldConfig world : config.resourceWorlds) {
                // The non-short-circuit |= makes every world go through validation, even after an
                // earlier one has already been fixed.
                configFixed |= validateAndFixWorldConfig(world);
            }
            
            // Save if any fixes were applied
            if (configFixed) {
                QuateRexMod.LOGGER.warn("Auto-fixed configuration issues. Saving corrected config...");
                config.save();
            }
            
            QuateRexMod.LOGGER.info("Configuration loaded from {}", CONFIG_FILE.getPath());
            return config;
        } catch (IOException | RuntimeException e) {
            // RuntimeException covers Gson's syntax errors, and a stray comma that Gson reads as a
            // null world.
            QuateRexMod.LOGGER.error("Failed to load configuration, using defaults", e);
            return createDefault();
        }
    }
    
    /**
     * Validate and auto-fix common configuration issues.
     * Returns true if any fixes were applied.
     */
    private static boolean validateAndFixWorldConfig(ResourceWorldConfig world) {
        boolean fixed = false;
        
        // Fix dimension name if it's missing mod ID
        if (world.dimensionName != null && !world.dimensionName.contains(":")) {
            String oldName = world.dimensionName;
            // A null name is left unchanged. Example: "resource" becomes "timed_harvest:resource".
            world.dimensionName = "timed_harvest:" + world.dimensionName;
            QuateRexMod.LOGGER.warn("Auto-fixed dimension name: '{}' -> '{}'", oldName, world.dimensionName);
            fixed = true;
        }
        
        // Fix world type if missing or null
        if (world.worldType == null || world.worldType.isEmpty()) {
            world.worldType = "minecraft:overworld";
            QuateRexMod.LOGGER.warn("Auto-fixed missing worldType for '{}': set to '{}'", world.worldId, world.worldType);
            fixed = true;
        }
        
        // Fix world type if missing namespace
        if (world.worldType != null && !world.worldType.contains(":")) {
            String oldType = world.worldType;
            world.worldType = "minecraft:" + world.worldType;
            QuateRexMod.LOGGER.warn("Auto-fixed worldType: '{}' -> '{}'", oldType, world.worldType);
            fixed = true;
        }
        
        return fixed;
    }
    
    /**
     * Save configuration to file.
     */
    public void save() {
        try {
            // Creates the config directory because FileWriter cannot create it. If this fails,
            // FileWriter throws an IOException that is caught below.
            CONFIG_FILE.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(CONFIG_FILE)) {
                GSON.toJson(this, writer);
                QuateRexMod.LOGGER.info("Configuration saved to {}", CONFIG_FILE.getPath());
            }
        } catch (IOException e) {
            // Save failures are only logged. Callers keep using the in-memory config.
            QuateRexMod.LOGGER.error("Failed to save configuration", e);
        }
    }
    
    /**
     * Create default configuration with example resource world.
     */
    private static ModConfig createDefault() {
        ModConfig config = new ModConfig();
        
        // Add example resource world configuration
        ResourceWorldConfig exampleWorld = new ResourceWorldConfig();
        exampleWorld.worldId = "resource_world";
        exampleWorld.dimensionName = "timed_harvest:resource";
        exampleWorld.resetIntervalHours = 168.0; // 7 days
        exampleWorld.worldType = "minecraft:overworld";
        exampleWorld.seed = 0;
        exampleWorld.generateStructures = true;
        exampleWorld.worldBorderSize = 10000;
        // Keeps the example world inactive until it is switched on in the file.
        exampleWorld.enabled = false; // Disabled by default
        config.resourceWorlds.add(exampleWorld);
        
        QuateRexMod.LOGGER.info("Created default configuration");
        return config;
    }
    
    /**
     * Configuration for a single resource world.
     */
    public static class ResourceWorldConfig {
        public String worldId;
        public String dimensionName;
        public double resetIntervalHours; // Supports decimals (e.g., 0.25 = 15 minutes)
        public String worldType;
        public long seed;
        public boolean generateStructures;
        public boolean enabled;
        public int worldBorderSize;
        /**
         * Not set by createDefault, so this can be null.
         */
        public SpawnPoint spawnPoint;
        
        public static class SpawnPoint {
            public int x, y, z;
            
            public SpawnPoint(int x, int y, int z) {
                this.x = x;
                this.y = y;
                this.z = z;
            }
        }
    }
}
