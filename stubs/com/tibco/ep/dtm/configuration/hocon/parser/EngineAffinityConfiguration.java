// Stand-in of the host runtime: limits on the configuration objects active on the one engine.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

/**
 * Engine cardinality checks.
 */
public final class EngineAffinityConfiguration
{
    private EngineAffinityConfiguration()
    {
    }

    public static void checkEngineCardinality(Class<?> type, String engineName, int limit, Version newVersion,
            Version oldVersion) throws ConfigurationException
    {
        long count = newVersion.objects.stream().filter(type::isInstance).count();
        for (Version active : Version.ACTIVE)
        {
            if (active != newVersion && active != oldVersion)
            {
                count += active.objects.stream().filter(type::isInstance).count();
            }
        }
        if (count > limit)
        {
            throw new ConfigurationException(
                    "more than " + limit + " " + type.getSimpleName() + " active on the engine");
        }
    }
}
