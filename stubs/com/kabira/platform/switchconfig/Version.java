// Stand-in of the host runtime.
package com.kabira.platform.switchconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A configuration version and the configuration objects loaded with it.
 */
public class Version
{
    public static final List<Version> ACTIVE = new ArrayList<>();

    public final String groupId;
    public final String groupKindId;
    public final String versionId;
    public final List<Object> objects = new ArrayList<>();

    public Version(String groupId, String groupKindId, String versionId)
    {
        this.groupId = groupId;
        this.groupKindId = groupKindId;
        this.versionId = versionId;
    }
}
