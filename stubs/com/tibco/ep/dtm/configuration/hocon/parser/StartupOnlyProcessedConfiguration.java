// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.switchconfig.Version;

/**
 * A configuration object, read once when its version is loaded.
 */
public abstract class StartupOnlyProcessedConfiguration
{
    Version version;

    public Version getVersion()
    {
        return version;
    }
}
