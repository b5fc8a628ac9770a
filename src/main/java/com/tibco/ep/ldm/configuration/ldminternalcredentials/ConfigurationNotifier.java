/*
 * Audits and applies internal credentials configuration for the package named by this class. The
 * audit hooks first check that no more than one credentials instance is allowed by engine
 * affinity. They then run the instance's runtime validation, whose ConfigurationException rejects
 * the version. The activation hooks add or remove the credentials' references to the named secure
 * communication profile. A replacement drops the old version's references before adding the new
 * version's.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.parser.EngineAffinityConfiguration;
import com.tibco.ep.dtm.configuration.hocon.parser.StartupOnlyProcessedConfigurationNotifier;

/**
 * Subscribes to LDM internal credentials configuration.
 * Validates LDM internal credentials configuration.
 */
public class ConfigurationNotifier extends StartupOnlyProcessedConfigurationNotifier
{
    /**
     * Constructs the LDM internal credentials ConfigurationNotifier instance.
     */
    public ConfigurationNotifier()
    {
        // Passes this class's package name to the base notifier, so moving the class to another
        // package changes that name.
        super(ConfigurationNotifier.class.getPackage().getName());
    }

    @Override
    public void auditActivate(Version newVersion) throws ConfigurationException
    {
        super.auditActivate(newVersion);

        // Check the engine cardinality of internal credentials (limit of 1)
        EngineAffinityConfiguration.checkEngineCardinality(InternalCredentials.class, null, 1, newVersion, null);

        InternalCredentials internalCred = getInstanceFromVersion(newVersion, InternalCredentials.class);
        // A version may hold no credentials instance, and only in that case is validation skipped.
        if (internalCred != null)
        {
          internalCred.runtimeValidate();
        }
    }

    @Override
    public void auditReplace(Version oldVersion, Version newVersion) throws ConfigurationException
    {
        super.auditReplace(oldVersion, newVersion);

        // Check the engine cardinality of internal credentials (limit of 1)
        EngineAffinityConfiguration.checkEngineCardinality(InternalCredentials.class, null, 1, newVersion, oldVersion);

        InternalCredentials internalCred = getInstanceFromVersion(newVersion, InternalCredentials.class);
        if (internalCred != null)
        {
          internalCred.runtimeValidate();
        }
    }

    @Override
    public void activated(Version version)
    {
        super.activated(version);

        InternalCredentials internalCred = getInstanceFromVersion(version, InternalCredentials.class);
        if (internalCred != null)
        {
            // Registers this version's profile reference only after the base notifier has handled
            // the activation.
            internalCred.addReferences();
        }
    }

    @Override
    public void deactivated(Version version)
    {
        super.deactivated(version);

        InternalCredentials internalCred = getInstanceFromVersion(version, InternalCredentials.class);
        if (internalCred != null)
        {
            internalCred.removeReferences();
        }
    }

    @Override
    public void replaced(Version oldVersion, Version newVersion)
    {
        super.replaced(oldVersion, newVersion);
        // Removes the old version's profile references before adding the new version's, so
        // afterward the registry holds only the references of the version now active.
        deactivated(oldVersion);
        activated(newVersion);
    }
}
