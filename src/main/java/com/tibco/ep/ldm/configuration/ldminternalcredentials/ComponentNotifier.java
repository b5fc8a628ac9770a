/*
 * Ties a configuration notifier's lifetime to the component's. A new ConfigurationNotifier is
 * created after configuration initialization, and it is deleted as a managed object after
 * configuration termination.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;

/**
 * LDM Internal Credentials required component notifier.
 */
public class ComponentNotifier extends Notifier
{
    private ConfigurationNotifier configurationNotifier;

    @Override
    protected void postConfigurationInitialize()
    {
        configurationNotifier = new ConfigurationNotifier();
    }

    @Override
    protected void postConfigurationTerminate()
    {
        ManagedObject.delete(configurationNotifier);
    }
}
