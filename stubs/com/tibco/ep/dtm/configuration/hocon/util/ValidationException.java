// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.util;

/**
 * Thrown when a configuration value can't be used.
 */
public class ValidationException extends Exception
{
    public ValidationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
