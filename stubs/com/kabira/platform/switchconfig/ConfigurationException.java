// Stand-in of the host runtime.
package com.kabira.platform.switchconfig;

/**
 * Thrown when a configuration is refused.
 */
public class ConfigurationException extends Exception
{
    public ConfigurationException(String message)
    {
        super(message);
    }
}
