// Stand-in of the host runtime.
package com.tibco.ep.dtm.configuration.security;

import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Secure communication profiles by name, each a client (true) or a server (false) profile.
 */
public final class SecureCommunicationProfileRegistry
{
    private static final SecureCommunicationProfileRegistry INSTANCE = new SecureCommunicationProfileRegistry();

    final Map<String, Boolean> profiles = new HashMap<>();
    private final Map<String, Set<String>> referencers = new HashMap<>();

    public static SecureCommunicationProfileRegistry getInstance()
    {
        return INSTANCE;
    }

    public void define(String name, boolean client)
    {
        profiles.put(name, client);
    }

    public void checkIsReferenceable(String name) throws ConfigurationException
    {
        if (!profiles.containsKey(name))
        {
            throw new ConfigurationException("secure communication profile " + name + " is not defined");
        }
    }

    public void addReferenceFrom(String referencer, Version version, String name)
    {
        getReferencers(name).add(referencer);
    }

    public void removeReferenceFrom(String referencer, String name)
    {
        getReferencers(name).remove(referencer);
    }

    public Set<String> getReferencers(String name)
    {
        return referencers.computeIfAbsent(name, key -> new TreeSet<>());
    }
}
