// Stand-in of the host runtime.
package com.kabira.platform.component;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.Properties;

/**
 * A component's notifier, called after configuration is initialized and before it is terminated.
 */
public abstract class Notifier
{
    private static final Deque<Notifier> STARTED = new ArrayDeque<>();

    protected void postConfigurationInitialize()
    {
    }

    protected void postConfigurationTerminate()
    {
    }

    public static void startComponents() throws Exception
    {
        for (URL url : Collections.list(Notifier.class.getClassLoader().getResources("ast.properties")))
        {
            Properties properties = new Properties();
            try (InputStream in = url.openStream())
            {
                properties.load(in);
            }
            for (String name : properties.getProperty("Component-Notifiers").split(","))
            {
                Notifier notifier = (Notifier) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
                notifier.postConfigurationInitialize();
                STARTED.push(notifier);
            }
            System.out.println("started component " + properties.getProperty("Component-Name"));
        }
    }

    public static void stopComponents()
    {
        while (!STARTED.isEmpty())
        {
            STARTED.pop().postConfigurationTerminate();
        }
    }
}
