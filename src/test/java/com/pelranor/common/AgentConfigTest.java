/*
 * Checks two config rules under Robolectric: a line with no equals sign in an agent.txt-style file
 * is skipped without losing its neighbours, and ConfigLoader.findCode picks a code from channel,
 * secondary channel and media id. It uses the agent map that init loads through the application
 * context.
 */
package com.pelranor.common;

import static org.junit.Assert.assertEquals;

import app.config.ConfigLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the two config files the bridge reads at start: agent.txt (ConfigReader) and
 * agent_map.txt (ConfigLoader).
 */
@RunWith(RobolectricTestRunner.class)
public class AgentConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aConfigLineWithoutEqualsSignIsSkipped() throws Exception {
        // With a null context ConfigReader is given this file path; the bare "release" line comes
        // after agent_id, and the test expects 7 to be read.
        File file = tmp.newFile("agent_bad.txt");
        Files.write(file.toPath(), "[agent_info]\nagent_id = 7\nrelease\n".getBytes(StandardCharsets.UTF_8));
        assertEquals(7, ConfigReader.getInt(null, "agent_id", file.getPath()));
    }

    @Test
    public void agentMapMatchesChannelSubChannelAndMediaWithMediaZeroAsAny() {
        // The map is loaded by init with the application context before any lookup below.
        ConfigLoader.init(RuntimeEnvironment.getApplication());
        // Channel 1: the secondary channel must match; a row with media 0 takes any media.
        assertEquals(10000002, ConfigLoader.findCode(1, 12, 1001));
        assertEquals(10000003, ConfigLoader.findCode(1, 12, 2002));
        assertEquals(10000001, ConfigLoader.findCode(1, 0, 2002));
        // No row: 10000016 when a media id is given, else 0.
        assertEquals(10000016, ConfigLoader.findCode(1, 5, 2002));
        assertEquals(0, ConfigLoader.findCode(1, 5, 0));
        // Other channels match on the channel alone.
        assertEquals(10000011, ConfigLoader.findCode(11, 5, 2002));
        assertEquals(0, ConfigLoader.findCode(99, 0, 0));
    }
}
