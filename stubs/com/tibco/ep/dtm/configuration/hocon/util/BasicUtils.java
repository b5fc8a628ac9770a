// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.util;

/**
 * Argument checks.
 */
public final class BasicUtils
{
    public static void assertNotNull(String name, Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException(name + " must not be null");
        }
    }
}
