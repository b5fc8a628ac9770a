// Stand-in of the host runtime: a configuration object loaded from a HOCON file.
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
