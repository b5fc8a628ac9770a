// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

import java.util.stream.Stream;

/**
 * Engine cardinality checks.
 */
public final class EngineAffinityConfiguration
{
    public static void checkEngineCardinality(Class<?> type, String engineName, int limit, Version newVersion,
            Version oldVersion) throws ConfigurationException
    {
        long count = Stream.concat(Stream.of(newVersion),
                Version.ACTIVE.stream().filter(active -> active != newVersion && active != oldVersion))
                .flatMap(version -> version.objects.stream()).filter(type::isInstance).count();
        if (count > limit)
        {
            throw new ConfigurationException(
                    "more than " + limit + " " + type.getSimpleName() + " active on the engine");
        }
    }
}
