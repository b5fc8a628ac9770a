/*
 * Holds one version's internal credential settings and checks and tracks what they point to.
 * runtimeValidate gathers every problem into one comma-separated ConfigurationException, covering
 * an unusable secure communication profile name and passwords that fail decryption. addReferences
 * and removeReferences register and unregister this version with the secure communication profile
 * registry. They use a key built from the version's group id and kind, and must be called in
 * matching pairs so the registry's counts stay balanced.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfiguration;
import com.tibco.ep.dtm.configuration.security.SecureCommunicationClientProfile;
import com.tibco.ep.dtm.configuration.security.SecureCommunicationProfileRegistry;
import com.tibco.ep.security.SecurityRuntimeException;
import com.tibco.ep.security.crypto.MasterSecretManager;

import java.text.MessageFormat;

/**
 * LDM internal credentials configuration.
 */
public final class InternalCredentials extends StartupOnlyProcessedConfiguration
{
    /**
     * A null field means the setting is absent, and each check below skips null fields.
     */
    String ldmInternalUserName;
    String ldmInternalPassword;
    public String ldmSecureInternalCommunicationProfileName;
    public String ldmInternalRequestHostName;
    String streamBaseAdminUserName;
    String streamBaseAdminPassword;
    String streamBaseUserName;
    String streamBasePassword;

    /**
     * Called in the processed configuration notifier after processing.
     *
     * @throws  ConfigurationException if additional validation fails
     * @see     ConfigurationNotifier
     */
    void runtimeValidate()
    throws ConfigurationException
    {
        // Errors are collected instead of thrown at once, so one audit reports every bad value,
        // and each message is followed by a separator.
        StringBuilder errorMessage = new StringBuilder();
        if (ldmSecureInternalCommunicationProfileName != null)
        {
            try
            {
                // check if the secure communication profile is valid
                SecureCommunicationProfileRegistry.getInstance().checkIsReferenceable(
                        ldmSecureInternalCommunicationProfileName);
                // check if the named profile was found
                SecureCommunicationClientProfile.get(ldmSecureInternalCommunicationProfileName);
            }
            catch (Exception e)
            {
                // Either registry lookup may fail, and its message is reported as it stands.
                errorMessage.append(e.getMessage());
                errorMessage.append(", ");
            }
        }
        if (ldmInternalPassword != null)
        {
            try
            {
                // Only decryptability is checked here, and the decrypted result is discarded.
                MasterSecretManager.getInstance().decryptIfNeeded(ldmInternalPassword);
            }
            catch (SecurityRuntimeException e)
            {
                errorMessage.append("LiveView internal password is improperly encrypted");
                errorMessage.append(", ");
            }
        }
        if (streamBaseAdminPassword != null)
        {
            try
            {
                MasterSecretManager.getInstance().decryptIfNeeded(streamBaseAdminPassword);
            }
            catch (SecurityRuntimeException e)
            {
                errorMessage.append("StreamBase administrative password is improperly encrypted");
                errorMessage.append(", ");
            }
        }
        if (streamBasePassword != null)
        {
            try
            {
                MasterSecretManager.getInstance().decryptIfNeeded(streamBasePassword);
            }
            catch (SecurityRuntimeException e)
            {
                errorMessage.append("StreamBase password is improperly encrypted");
                errorMessage.append(", ");
            }
        }

        // An empty builder means every check passed, so the method returns without throwing.
        if (errorMessage.length() > 0)
        {
            // Example: errors "A" and "B" build "A, B, ", and cutting two characters leaves "A,
            // B".
            errorMessage.setLength(errorMessage.length() - 2);  // remove last ", "
            throw new ConfigurationException(errorMessage.toString());
        }
    }

    /**
     * Increments reference counts associated with the named configurations
     */
    void addReferences()
    {
        if (ldmSecureInternalCommunicationProfileName != null)
        {
            // The key and version identify this referencer, and removeReferences must build the
            // same key to undo the reference.
            SecureCommunicationProfileRegistry.getInstance().addReferenceFrom(
                    makeReferencerKey(getVersion().groupId, getVersion().groupKindId), getVersion(),
                    ldmSecureInternalCommunicationProfileName);
        }
    }

    /**
     * Decrements reference counts associated with the named configurations
     */
    void removeReferences()
    {
        if (ldmSecureInternalCommunicationProfileName != null)
        {
            // Uses the same key text as addReferences, so the matching reference is removed.
            SecureCommunicationProfileRegistry.getInstance().removeReferenceFrom(
                    makeReferencerKey(getVersion().groupId, getVersion().groupKindId),
                    ldmSecureInternalCommunicationProfileName);
        }
    }

    private String makeReferencerKey(String configName, String configType)
    {
        // Example: group id g and kind k give "LiveView internal credentials in configuration g,
        // k".
        return MessageFormat.format("LiveView internal credentials in configuration {0}, {1}", configName, configType);
    }
}
