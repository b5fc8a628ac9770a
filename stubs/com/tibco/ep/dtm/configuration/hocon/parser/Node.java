// Stand-in node of the host runtime.
package com.tibco.ep.dtm.configuration.hocon.parser;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;
import com.kabira.platform.switchconfig.ConfigurationException;
import com.kabira.platform.switchconfig.Version;
import com.tibco.ep.dtm.configuration.hocon.schema.SchemaInfoProvider;
import com.tibco.ep.dtm.configuration.security.SecureCommunicationProfileRegistry;
import com.tibco.ep.ldm.configuration.ldminternalcredentials.InternalCredentials;
import com.tibco.ep.ldm.configuration.ldminternalcredentials.InternalCredentialsLDMPropGenerator;
import com.tibco.ep.security.crypto.MasterSecretManager;
import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeMap;

/**
 * Loads configuration files, activates and replaces their versions, starts the data mart and shuts down.
 */
public final class Node
{
    public static void main(String[] args) throws Exception
    {
        SecureCommunicationProfileRegistry registry = SecureCommunicationProfileRegistry.getInstance();
        int i = 0;
        for (; i < args.length && args[i].startsWith("--"); i += 2)
        {
            if (args[i].equals("--encrypt"))
            {
                System.out.println(MasterSecretManager.getInstance().encrypt(args[i + 1]));
                return;
            }
            registry.define(args[i + 1], args[i].equals("--client-profile"));
        }
        Notifier.startComponents();
        for (; i < args.length; i++)
        {
            try
            {
                load(ConfigFactory.parseFile(new File(args[i])));
            }
            catch (Exception e)
            {
                System.out.println(args[i] + ": " + e.getMessage());
            }
        }
        InternalCredentials credentials = active(InternalCredentials.class);
        Properties properties = new Properties();
        new InternalCredentialsLDMPropGenerator(credentials).generate(properties);
        new TreeMap<>(properties).forEach((key, value) -> System.out.println(key + "=" + value));
        Set<String> referencers = registry.getReferencers(credentials.ldmSecureInternalCommunicationProfileName);
        System.out.println("profile referencers: " + referencers);
        deactivateAll();
        System.out.println("profile referencers: " + referencers);
        Notifier.stopComponents();
        System.out.println("configuration notifiers alive: "
                + ManagedObject.extent(StartupOnlyProcessedConfigurationNotifier.class).size());
    }

    public static void load(Config file) throws Exception
    {
        String type = file.getString("type");
        Version version = new Version(file.getString("name"), type, file.getString("version"));
        Config configuration = file.getConfig("configuration");
        for (String root : configuration.root().keySet())
        {
            String path = type.replace('.', '/') + "/" + root + ".schema";
            if (ServiceLoader.load(SchemaInfoProvider.class).stream()
                    .noneMatch(provider -> provider.get().getSchemaResourcePaths().contains(path)))
            {
                throw new ConfigurationException("no schema " + path);
            }
            Config schema = ConfigFactory.parseResources(path);
            Class<?> objectClass = Class.forName(type + "." + root);
            StartupOnlyProcessedConfiguration object =
                    (StartupOnlyProcessedConfiguration) objectClass.getDeclaredConstructor().newInstance();
            Config fields = configuration.getConfig(root);
            for (String key : fields.root().keySet())
            {
                if (!schema.root().containsKey(key))
                {
                    throw new ConfigurationException("field " + key + " is not in " + path);
                }
                Field field = objectClass.getDeclaredField(key);
                field.setAccessible(true);
                field.set(object, fields.getString(key));
            }
            object.version = version;
            version.objects.add(object);
        }
        Version old = Version.ACTIVE.stream()
                .filter(active -> active.groupId.equals(version.groupId) && active.groupKindId.equals(type))
                .findFirst().orElse(null);
        List<StartupOnlyProcessedConfigurationNotifier> notifiers = notifiers(type);
        if (old != null)
        {
            for (StartupOnlyProcessedConfigurationNotifier notifier : notifiers)
            {
                notifier.auditReplace(old, version);
            }
            notifiers.forEach(notifier -> notifier.replaced(old, version));
            Version.ACTIVE.set(Version.ACTIVE.indexOf(old), version);
            System.out.println("replaced " + version.groupId + " " + old.versionId + " by " + version.versionId);
        }
        else
        {
            for (StartupOnlyProcessedConfigurationNotifier notifier : notifiers)
            {
                notifier.auditActivate(version);
            }
            Version.ACTIVE.add(version);
            notifiers.forEach(notifier -> notifier.activated(version));
            System.out.println("activated " + version.groupId + " " + version.versionId);
        }
    }

    public static void deactivateAll()
    {
        while (!Version.ACTIVE.isEmpty())
        {
            Version version = Version.ACTIVE.remove(Version.ACTIVE.size() - 1);
            notifiers(version.groupKindId).forEach(notifier -> notifier.deactivated(version));
            System.out.println("deactivated " + version.groupId + " " + version.versionId);
        }
    }

    public static <T> T active(Class<T> type)
    {
        return Version.ACTIVE.stream().flatMap(version -> version.objects.stream()).filter(type::isInstance)
                .map(type::cast).findFirst().orElse(null);
    }

    private static List<StartupOnlyProcessedConfigurationNotifier> notifiers(String type)
    {
        return ManagedObject.extent(StartupOnlyProcessedConfigurationNotifier.class).stream()
                .filter(notifier -> notifier.type.equals(type)).toList();
    }
}
