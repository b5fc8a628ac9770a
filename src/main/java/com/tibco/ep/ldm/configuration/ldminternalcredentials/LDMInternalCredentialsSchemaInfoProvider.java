/*
 * Gives the configuration schema framework one resource path, the internal credentials schema, and
 * builds a new set on each call, so callers can change the returned set freely.
 */
package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import com.tibco.ep.dtm.configuration.hocon.schema.SchemaInfoProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * LDM internal credentials configuration schema info provider.
 */
public class LDMInternalCredentialsSchemaInfoProvider implements SchemaInfoProvider
{
    @Override
    public Set<String> getSchemaResourcePaths()
    {
        final Set<String> paths = new HashSet<>();

        paths.add("com/tibco/ep/ldm/configuration/ldminternalcredentials/InternalCredentials.schema");

        return paths;
    }
}
