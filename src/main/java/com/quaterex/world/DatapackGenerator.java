/*
 * Writes a datapack for one resource world into the save's datapacks/timed_harvest folder: a
 * pack.mcmeta, a dimension JSON and a matching dimension_type JSON. createDimensionDatapack
 * creates the folder and then calls the three writers in that order. Both dimension writers split
 * dimensionName into namespace and path by the same rule, so the dimension's "type" reference
 * names the dimension_type file that is written. The dimension writer may also draw a seed and
 * save it into the shared config. removeDimensionDatapack uses the same naming rule to delete the
 * two dimension files and leaves pack.mcmeta in place.
 */
package com.quaterex.world;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quaterex.QuateRexMod;
import com.quaterex.config.ModConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

/**
 * Generates custom dimension datapacks for resource worlds
 */
public class DatapackGenerator {
    
    /**
     * One pretty-printing Gson instance that all three writers share.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Create a custom dimension datapack for a resource world
     */
    public static boolean createDimensionDatapack(File worldSaveDirectory, ModConfig.ResourceWorldConfig config) {
        try {
            // The pack root is <save>/datapacks/timed_harvest no matter which namespace the
            // dimension uses, so every resource world shares one pack.
            Path datapackPath = worldSaveDirectory.toPath()
                    .resolve("datapacks")
                    .resolve("timed_harvest");
            
            // The directories must exist before the writers open files; an existing folder is not
            // an error.
            Files.createDirectories(datapackPath);
            
            // Create pack.mcmeta
            createPackMcmeta(datapackPath.toFile());
            
            // Create dimension JSON
            createDimensionJson(datapackPath.toFile(), config);
            
            // Create dimension_type JSON
            createDimensionTypeJson(datapackPath.toFile(), config);
            
            QuateRexMod.LOGGER.info("Created datapack for dimension: {}", config.dimensionName);
            return true;
            
        } catch (IOException e) {
            // An IOException from any writer ends up here, and files already written by earlier
            // writers stay on disk.
            QuateRexMod.LOGGER.error("Failed to create datapack for {}", config.worldId, e);
            return false;
        }
    }
    
    private static void createPackMcmeta(File datapackRoot) throws IOException {
        JsonObject root = new JsonObject();
        JsonObject pack = new JsonObject();
        
        // Only this fixed pack_format and description are written, whatever the config holds.
        pack.addProperty("pack_format", 15);
        pack.addProperty("description", "Timed Harvest Resource Worlds");
        
        root.add("pack", pack);
        
        File file = new File(datapackRoot, "pack.mcmeta");
        // FileWriter overwrites any existing pack.mcmeta, and try-with-resources closes it even if
        // serialisation fails.
        try (FileWriter writer = new FileWriter(file)) {
            GSON.toJson(root, writer);
        }
    }
    
    private static void createDimensionJson(File datapackRoot, ModConfig.ResourceWorldConfig config) throws IOException {
        // Parse dimension name to get namespace and path
        String[] parts = config.dimensionName.split(":");
        // For example, "timed_harvest:mining" gives namespace timed_harvest and path mining, and
        // "mining" with no colon falls back to the same result.
        String namespace = parts.length > 1 ? parts[0] : "timed_harvest";
        String path = parts.length > 1 ? parts[1] : parts[0];
        
        JsonObject dimension = new JsonObject();
        // The reference becomes namespace:path_type, such as timed_harvest:mining_type, which
        // matches the file name built in createDimensionTypeJson.
        dimension.addProperty("type", namespace + ":" + path + "_type");
        
        JsonObject generator = new JsonObject();
        generator.addProperty("type", "minecraft:noise");
        
        // Use provided seed or generate one, but always persist it
        long seed = config.seed;
        // A seed of zero means none was set. A random seed is drawn, stored back into the config
        // and saved before the file is written, so later calls see a non-zero seed and write the
        // same value again.
        if (seed == 0) {
            seed = new Random().nextLong();
            config.seed = seed;
            QuateRexMod.getConfig().save();
            QuateRexMod.LOGGER.info("Generated random seed {} for world: {} (saved to config before datapack)",
                    seed, config.worldId);
        }
        generator.addProperty("seed", seed);

        // Apply world type settings
        String worldType = config.worldType != null ? config.worldType : "minecraft:overworld";
        String noiseSettings;

        // This is a substring test: "minecraft:the_nether" selects nether settings,
        // "minecraft:the_end" selects end settings, and anything else, including the null default,
        // selects overworld settings.
        if (worldType.contains("nether")) {
            noiseSettings = "minecraft:nether";
        } else if (worldType.contains("end")) {
            noiseSettings = "minecraft:end";
        } else {
            noiseSettings = "minecraft:overworld";
        }

        generator.addProperty("settings", noiseSettings);

        JsonObject biomeSource = new JsonObject();
        // End worlds get the the_end biome source with no preset, while the others get multi_noise
        // with the preset that matches their type.
        if (worldType.contains("end")) {
            biomeSource.addProperty("type", "minecraft:the_end");
        } else {
            biomeSource.addProperty("type", "minecraft:multi_noise");
            if (worldType.contains("nether")) {
                biomeSource.addProperty("preset", "minecraft:nether");
            } else {
                biomeSource.addProperty("preset", "minecraft:overworld");
            }
        }
        generator.add("biome_source", biomeSource);

        dimension.add("generator", generator);

        // Update config with the generated seed if it was random
        if (config.seed == 0) {
            config.seed = seed;
            QuateRexMod.LOGGER.info("Generated random seed {} for world: {}", seed, config.worldId);

            // Save config to persist the generated seed
            QuateRexMod.getConfig().save();
        }
        
        // The return value of mkdirs is not checked, so if the folder cannot be made, the
        // FileWriter below throws the IOException.
        File dimDir = new File(datapackRoot, "data/" + namespace + "/dimension");
        dimDir.mkdirs();
        
        File dimFile = new File(dimDir, path + ".json");
        try (FileWriter writer = new FileWriter(dimFile)) {
            GSON.toJson(dimension, writer);
        }

        QuateRexMod.LOGGER.info("Created dimension JSON: {} (WorldType: {}, Seed: {})",
                dimFile.getPath(), worldType, seed);
    }
    
    /**
     * This picks one of three fixed property sets using the same substring tests on worldType and
     * writes them to data/<namespace>/dimension_type/<path>_type.json.
     */
    private static void createDimensionTypeJson(File datapackRoot, ModConfig.ResourceWorldConfig config) throws IOException {
        String[] parts = config.dimensionName.split(":");
        String namespace = parts.length > 1 ? parts[0] : "timed_harvest";
        String path = parts.length > 1 ? parts[1] : parts[0];

        String worldType = config.worldType != null ? config.worldType : "minecraft:overworld";

        JsonObject dimType = new JsonObject();

        // Set properties based on world type
        if (worldType.contains("nether")) {
            // Nether-like settings
            dimType.addProperty("ultrawarm", true);
            dimType.addProperty("natural", false);
            // The nether branch writes coordinate_scale 8.0, and the other two branches write 1.0.
            dimType.addProperty("coordinate_scale", 8.0);
            dimType.addProperty("has_skylight", false);
            dimType.addProperty("has_ceiling", true);
            dimType.addProperty("ambient_light", 0.1);
            dimType.addProperty("monster_spawn_light_level", 11);
            dimType.addProperty("monster_spawn_block_light_limit", 15);
            dimType.addProperty("piglin_safe", true);
            dimType.addProperty("bed_works", false);
            dimType.addProperty("respawn_anchor_works", true);
            dimType.addProperty("has_raids", false);
            // logical_height is half of height here, while the end branch uses 256 for both.
            dimType.addProperty("logical_height", 128);
            dimType.addProperty("min_y", 0);
            dimType.addProperty("height", 256);
            dimType.addProperty("infiniburn", "#minecraft:infiniburn_nether");
            dimType.addProperty("effects", "minecraft:the_nether");
        } else if (worldType.contains("end")) {
            // End-like settings
            dimType.addProperty("ultrawarm", false);
            dimType.addProperty("natural", false);
            dimType.addProperty("coordinate_scale", 1.0);
            dimType.addProperty("has_skylight", false);
            dimType.addProperty("has_ceiling", false);
            dimType.addProperty("ambient_light", 0.0);
            dimType.addProperty("monster_spawn_light_level", 0);
            dimType.addProperty("monster_spawn_block_light_limit", 0);
            dimType.addProperty("piglin_safe", false);
            dimType.addProperty("bed_works", false);
            dimType.addProperty("respawn_anchor_works", false);
            dimType.addProperty("has_raids", true);
            dimType.addProperty("logical_height", 256);
            dimType.addProperty("min_y", 0);
            dimType.addProperty("height", 256);
            dimType.addProperty("infiniburn", "#minecraft:infiniburn_end");
            dimType.addProperty("effects", "minecraft:the_end");
        } else {
            // Default overworld-like settings
            dimType.addProperty("ultrawarm", false);
            dimType.addProperty("natural", true);
            dimType.addProperty("coordinate_scale", 1.0);
            dimType.addProperty("has_skylight", true);
            dimType.addProperty("has_ceiling", false);
            dimType.addProperty("ambient_light", 0.0);
            dimType.addProperty("monster_spawn_light_level", 0);
            dimType.addProperty("monster_spawn_block_light_limit", 0);
            dimType.addProperty("piglin_safe", false);
            dimType.addProperty("bed_works", true);
            dimType.addProperty("respawn_anchor_works", false);
            dimType.addProperty("has_raids", true);
            dimType.addProperty("logical_height", 384);
            // min_y -64 with height 384 covers y from -64 up to 319.
            dimType.addProperty("min_y", -64);
            dimType.addProperty("height", 384);
            dimType.addProperty("infiniburn", "#minecraft:infiniburn_overworld");
            dimType.addProperty("effects", "minecraft:overworld");
        }

        File dimTypeDir = new File(datapackRoot, "data/" + namespace + "/dimension_type");
        dimTypeDir.mkdirs();

        // The _type suffix is needed for this file to match the "type" reference written into the
        // dimension JSON.
        File dimTypeFile = new File(dimTypeDir, path + "_type.json");
        try (FileWriter writer = new FileWriter(dimTypeFile)) {
            GSON.toJson(dimType, writer);
        }

        QuateRexMod.LOGGER.info("Created dimension type JSON: {}", dimTypeFile.getPath());
    }
    
    /**
     * Remove datapack files for a dimension
     */
    public static void removeDimensionDatapack(File worldDirectory, ModConfig.ResourceWorldConfig config) {
        try {
            // This uses the same namespace and path split as the writers, so it targets the files
            // they created.
            String[] parts = config.dimensionName.split(":");
            String namespace = parts.length > 1 ? parts[0] : "timed_harvest";
            String path = parts.length > 1 ? parts[1] : parts[0];
            
            Path datapackPath = worldDirectory.toPath()
                    .resolve("datapacks")
                    .resolve("timed_harvest")
                    .resolve("data")
                    .resolve(namespace);
            
            // If the namespace folder is missing, nothing is deleted and nothing is logged.
            if (Files.exists(datapackPath)) {
                File dimFile = datapackPath.resolve("dimension").resolve(path + ".json").toFile();
                File dimTypeFile = datapackPath.resolve("dimension_type").resolve(path + "_type.json").toFile();
                
                // The boolean results of delete are ignored, so a file that is already missing is
                // passed over silently.
                dimFile.delete();
                dimTypeFile.delete();
                
                QuateRexMod.LOGGER.info("Removed datapack files for: {}", config.dimensionName);
            }
        } catch (Exception e) {
            // Any exception, not only an IOException, is logged here and not passed on to the
            // caller.
            QuateRexMod.LOGGER.error("Failed to remove datapack for {}", config.worldId, e);
        }
    }
}
