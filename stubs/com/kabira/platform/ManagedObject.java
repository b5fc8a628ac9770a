// Stand-in of the host runtime.
package com.kabira.platform;

import java.util.ArrayList;
import java.util.List;

/**
 * An object that stays in the extent from its construction until it is deleted.
 */
public abstract class ManagedObject
{
    private static final List<Object> EXTENT = new ArrayList<>();

    protected ManagedObject()
    {
        EXTENT.add(this);
    }

    public static void delete(Object object)
    {
        EXTENT.remove(object);
    }

    public static <T> List<T> extent(Class<T> type)
    {
        return EXTENT.stream().filter(type::isInstance).map(type::cast).toList();
    }
}
