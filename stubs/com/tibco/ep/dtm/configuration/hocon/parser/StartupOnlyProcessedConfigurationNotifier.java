// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

/**
 * Notified of the versions of its configuration type while it lives.
 */
public abstract class StartupOnlyProcessedConfigurationNotifier extends ManagedObject
{
    final String type;

    protected StartupOnlyProcessedConfigurationNotifier(String type)
    {
        this.type = type;
    }

    public void auditActivate(Version newVersion) throws ConfigurationException
    {
    }

    public void auditReplace(Version oldVersion, Version newVersion) throws ConfigurationException
    {
    }

    public void activated(Version version)
    {
    }

    public void deactivated(Version version)
    {
    }

    public void replaced(Version oldVersion, Version newVersion)
    {
    }

    protected <T> T getInstanceFromVersion(Version version, Class<T> type)
    {
        return version.objects.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }
}
