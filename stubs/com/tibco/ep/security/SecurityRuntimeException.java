// Stand-in of the host runtime.
package com.tibco.ep.security;

/**
 * Thrown when a security operation fails.
 */
public class SecurityRuntimeException extends RuntimeException
{
    public SecurityRuntimeException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
