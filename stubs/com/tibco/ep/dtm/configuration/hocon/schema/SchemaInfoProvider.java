// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.schema;

import java.util.Set;

/**
 * Names the schema resources of a plug-in's configuration types.
 */
public interface SchemaInfoProvider
{
    Set<String> getSchemaResourcePaths();
}
