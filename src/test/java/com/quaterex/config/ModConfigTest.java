/*
 * Checks ModConfig.load against the config file in the working directory, which is deleted before
 * each test. A missing file gets a default with one disabled example written. A dimension name
 * without a namespace gets timed_harvest: and a missing or unprefixed world type gets minecraft:,
 * and both are saved back. Empty or malformed text falls back to defaults without the file being
 * rewritten.
 */
package com.quaterex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModConfigTest {
    private static final Path FILE = Path.of("config/timed-harvest.json");

    @BeforeEach
    void removeFile() throws IOException {
        Files.deleteIfExists(FILE);
    }

    @Test
    void missingFileWritesDefaultWithOneDisabledExample() {
        // The second load reads back what the first one wrote, so the assertions check the saved
        // file rather than an in-memory default.
        ModConfig.load();

        ModConfig written = ModConfig.load();
        assertEquals(1, written.resourceWorlds.size());
        assertFalse(written.resourceWorlds.get(0).enabled);
    }

    @Test
    void namesWithoutNamespaceAndMissingTypesAreFixedAndSaved() throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"resourceWorlds\": ["
                + "{\"worldId\": \"a\", \"dimensionName\": \"mine\", \"worldType\": \"minecraft:overworld\"},"
                + "{\"worldId\": \"b\", \"dimensionName\": \"x:b\"},"
                + "{\"worldId\": \"c\", \"dimensionName\": \"x:c\", \"worldType\": \"the_nether\"}]}");

        ModConfig.load();

        ModConfig reread = ModConfig.load();
        assertEquals("timed_harvest:mine", reread.resourceWorlds.get(0).dimensionName);
        assertEquals("minecraft:overworld", reread.resourceWorlds.get(1).worldType);
        assertEquals("minecraft:the_nether", reread.resourceWorlds.get(2).worldType);
    }

    @Test
    void emptyOrMalformedFileGivesDefaultsAndStaysAsWritten() throws IOException {
        Files.createDirectories(FILE.getParent());
        // Empty text, an unclosed array and a trailing comma: each must yield the one-world
        // default and leave the file's text as it was.
        for (String text : new String[] {"", "{\"resourceWorlds\": [", "{\"resourceWorlds\": [{\"worldId\": \"a\"},]}"}) {
            Files.writeString(FILE, text);

            ModConfig config = ModConfig.load();

            assertEquals(1, config.resourceWorlds.size());
            assertEquals(text, Files.readString(FILE));
        }
    }
}
