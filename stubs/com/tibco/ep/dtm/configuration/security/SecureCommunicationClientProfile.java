// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.security;

import com.kabira.platform.switchconfig.ConfigurationException;

/**
 * A defined client profile.
 */
public final class SecureCommunicationClientProfile
{
    public static SecureCommunicationClientProfile get(String name) throws ConfigurationException
    {
        if (!Boolean.TRUE.equals(SecureCommunicationProfileRegistry.getInstance().profiles.get(name)))
        {
            throw new ConfigurationException("secure communication client profile " + name + " is not defined");
        }
        return new SecureCommunicationClientProfile();
    }
}
