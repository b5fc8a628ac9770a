/*
 * Checks which data mart properties InternalCredentialsLDMPropGenerator writes from the credential
 * fields, how it refuses a password it cannot decrypt and a null target, and which profile and
 * password failures runtimeValidate reports. The master secret and two secure communication
 * profiles are set up once for the whole class. Both encryption and profile lookup in the tests
 * depend on that setup.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;
import com.tibco.ep.dtm.configuration.security.SecureCommunicationProfileRegistry;
import com.tibco.ep.security.SecurityRuntimeException;
import com.tibco.ep.security.crypto.MasterSecretManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Properties;

/**
 * The validation rules and the data mart properties of InternalCredentials.
 */
class InternalCredentialsTest
{
    /**
     * Runs once before any test. The encrypt calls in the tests need the master secret property.
     * The profiles go into the shared registry singleton, so they stay defined for every test in
     * the class.
     */
    @BeforeAll
    static void defineProfiles()
    {
        System.setProperty("master.secret", "test");
        // client is defined as a client profile (true) and server as a server profile (false);
        // runtimeValidate is expected to accept only the first.
        SecureCommunicationProfileRegistry.getInstance().define("client", true);
        SecureCommunicationProfileRegistry.getInstance().define("server", false);
    }

    @Test
    void generateSetsTheFieldsThatAreSet() throws Exception
    {
        InternalCredentials credentials = new InternalCredentials();
        credentials.ldmInternalUserName = "user";
        // The passwords are stored encrypted, so generate is expected to decrypt them and write
        // the plain values.
        credentials.ldmInternalPassword = MasterSecretManager.getInstance().encrypt("secret");
        credentials.ldmInternalRequestHostName = "host";
        credentials.streamBaseAdminPassword = MasterSecretManager.getInstance().encrypt("admin");
        Properties properties = new Properties();
        // Set beforehand to check that generate leaves a property alone when the field behind it
        // is unset.
        properties.setProperty("liveview.streambase.username", "before");
        new InternalCredentialsLDMPropGenerator(credentials).generate(properties);
        assertEquals("user", properties.getProperty("liveview.internal.username"));
        assertEquals("secret", properties.getProperty("liveview.internal.password"));
        // One host name field feeds two properties.
        assertEquals("host", properties.getProperty("liveview.ssl.hostname"));
        assertEquals("host", properties.getProperty("liveview.internal.client.hostname"));
        assertEquals("before", properties.getProperty("liveview.streambase.username"));
        assertEquals("admin", properties.getProperty("liveview.streambase.admin.password"));
        // 6 is the 5 properties written by generate (user name, password, SSL host name, client
        // host name, admin password) plus the 1 set beforehand, so generate may write nothing
        // else.
        assertEquals(6, properties.size());
    }

    @Test
    void generateRefusesBadInput()
    {
        InternalCredentials credentials = new InternalCredentials();
        // Carries the prefix of an encrypted value but no valid cipher text, so decryption has to
        // fail.
        credentials.ldmInternalPassword = "#!not encrypted";
        InternalCredentialsLDMPropGenerator generator = new InternalCredentialsLDMPropGenerator(credentials);
        // The failure must reach the caller as a checked ValidationException that keeps the
        // decryption error as its cause.
        ValidationException e = assertThrows(ValidationException.class, () -> generator.generate(new Properties()));
        assertInstanceOf(SecurityRuntimeException.class, e.getCause());
        // A null Properties target is refused with IllegalArgumentException by the same generator.
        assertThrows(IllegalArgumentException.class, () -> generator.generate(null));
    }

    @Test
    void runtimeValidateChecksProfileAndPasswords() throws Exception
    {
        InternalCredentials credentials = new InternalCredentials();
        credentials.ldmSecureInternalCommunicationProfileName = "client";
        credentials.ldmInternalPassword = "plain";
        credentials.streamBasePassword = MasterSecretManager.getInstance().encrypt("secret");
        // A client profile, a plain password and a decryptable StreamBase password pass; a value
        // without the encrypted prefix is accepted as it is.
        credentials.runtimeValidate();

        credentials.ldmSecureInternalCommunicationProfileName = "server";
        // server is defined, but as a server profile, which must be refused.
        assertThrows(ConfigurationException.class, credentials::runtimeValidate);

        credentials.ldmSecureInternalCommunicationProfileName = "undefined";
        credentials.ldmInternalPassword = "#!bad";
        credentials.streamBaseAdminPassword = "#!bad";
        // Three faults at once: an undefined profile and two passwords that cannot be decrypted.
        ConfigurationException e = assertThrows(ConfigurationException.class, credentials::runtimeValidate);
        // runtimeValidate is expected to collect every failure into one message joined by comma
        // and space rather than stop at the first, with the profile failure first: 3 parts.
        String[] failures = e.getMessage().split(", ");
        assertEquals(3, failures.length);
        assertTrue(failures[0].contains("undefined"));
    }
}
