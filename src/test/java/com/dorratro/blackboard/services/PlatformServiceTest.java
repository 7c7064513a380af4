/*
 * Checks the static PlatformService values against the sample host and the plug-in's manifest
 * version.
 */
package com.dorratro.blackboard.services;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlatformServiceTest {

    @Test
    public void reportsTheSampleHostAndTheManifestVersion() {
        assertEquals("9.1.201404-160205", PlatformService.blackboardVersion());
        assertEquals("1.0.0", PlatformService.pluginVersion());
        assertEquals("oracle", PlatformService.blackboardDatabaseType());
        assertEquals("BBLEARN", PlatformService.blackboardDatabaseInstanceName());
    }
}
