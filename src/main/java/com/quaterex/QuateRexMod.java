package com.quaterex;

import com.quaterex.config.ModConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the Timed Harvest mod: holds its logger and its configuration.
 */
public class QuateRexMod {

    public static final Logger LOGGER = LoggerFactory.getLogger("timed_harvest");

    private static ModConfig config;

    public static ModConfig getConfig() {
        return config;
    }
}
