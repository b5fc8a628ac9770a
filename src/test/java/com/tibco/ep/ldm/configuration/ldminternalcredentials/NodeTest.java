/*
 * Drives the InternalCredentials plug-in through Node. Components are started before each test and
 * stopped after it. Configuration files are built as HOCON strings of the plug-in's own type. The
 * tests check that the configuration notifier lives only while components run and that fields
 * outside the schema are refused. They also check that only one InternalCredentials version is
 * active at a time and that it holds exactly one reference to its profile.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.parser.Node;
import com.tibco.ep.dtm.configuration.security.SecureCommunicationProfileRegistry;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.Set;

/**
 * The plug-in as the stand-in node starts it and drives its configuration lifecycle.
 */
class NodeTest
{
    /**
     * The type of each file is the plug-in's package name.
     */
    private static final String TYPE = ConfigurationNotifier.class.getPackage().getName();
    /**
     * Taken when the test instance is made, before any load, so the later size checks only hold if
     * this is the registry's live set for profile p and not a copy.
     */
    private final Set<String> referencers = SecureCommunicationProfileRegistry.getInstance().getReferencers("p");

    @BeforeEach
    void start() throws Exception
    {
        // p is defined as a client profile before components start, so every file built below can
        // reference it.
        SecureCommunicationProfileRegistry.getInstance().define("p", true);
        Notifier.startComponents();
    }

    @AfterEach
    void stop()
    {
        // Deactivates whatever a test left active before stopping components, so the shared active
        // versions and profile references start empty in the next test.
        Node.deactivateAll();
        Notifier.stopComponents();
    }

    /**
     * Builds a file of this plug-in's type whose InternalCredentials section always references
     * profile p. The fields text is extra HOCON placed after a newline so it stands as its own
     * entry, and an empty string adds nothing.
     */
    private static Config file(String name, String version, String fields)
    {
        return ConfigFactory.parseString("name = " + name + ", version = \"" + version + "\", type = " + TYPE
                + ", configuration.InternalCredentials { ldmSecureInternalCommunicationProfileName = p\n" + fields + " }");
    }

    @Test
    void componentsStartAndStopTheConfigurationNotifier()
    {
        // Exactly one ConfigurationNotifier exists while components run, and stopping them removes
        // it from the extent.
        assertEquals(1, ManagedObject.extent(ConfigurationNotifier.class).size());
        Notifier.stopComponents();
        assertEquals(0, ManagedObject.extent(ConfigurationNotifier.class).size());
    }

    @Test
    void loadingFollowsTheSchema() throws Exception
    {
        Node.load(file("c1", "1", "ldmInternalUserName = u"));
        assertEquals("u", Node.active(InternalCredentials.class).ldmInternalUserName);
        // Version 2 of c1 names a field that is not in the schema, so the load must be refused.
        assertThrows(ConfigurationException.class, () -> Node.load(file("c1", "2", "unknown = u")));
    }

    @Test
    void lifecycleKeepsOneActiveAndItsProfileReference() throws Exception
    {
        Node.load(file("c1", "1", ""));
        assertEquals(1, referencers.size());
        // Activating c1 adds one referencer, whose name ends with the file name and the type.
        assertTrue(referencers.iterator().next().endsWith(" c1, " + TYPE));

        // A second InternalCredentials file under another name is refused, so c1 stays the only
        // active version.
        assertThrows(ConfigurationException.class, () -> Node.load(file("c2", "1", "")));
        assertEquals(1, Version.ACTIVE.size());

        // Loading c1 again at version 2 replaces version 1. The checks below expect one active
        // version and one referencer afterwards.
        Node.load(file("c1", "2", ""));
        assertEquals("2", Node.active(InternalCredentials.class).getVersion().versionId);
        assertEquals(1, Version.ACTIVE.size());
        assertEquals(1, referencers.size());

        // Deactivating the last version must remove its profile reference.
        Node.deactivateAll();
        assertTrue(referencers.isEmpty());
    }
}
