package com.tibco.ep.ldm.configuration.ldminternalcredentials;

import com.tibco.ep.dtm.configuration.hocon.util.BasicUtils;
import com.tibco.ep.dtm.configuration.hocon.util.ValidationException;
import com.tibco.ep.security.SecurityRuntimeException;
import com.tibco.ep.security.crypto.MasterSecretManager;

import java.util.Properties;

/**
 * <p>
 * A Generator for LDM system Properties, that defines how LDM internal credentials configuration values are used to set LDM system Properties.
 * </p>
 *
 */
public class InternalCredentialsLDMPropGenerator
{
    private final InternalCredentials internalCred;

    /**
     * Constructor.
     *
     * @param internalCred configuration
     */
    public InternalCredentialsLDMPropGenerator(final InternalCredentials internalCred)
    {
        // Rejects null at construction, so generate can read the fields without checking the
        // object.
        BasicUtils.assertNotNull("internalCred", internalCred);
        this.internalCred = internalCred;
    }

    /**
     * <p>
     * This method generates LDM System Properties corresponding to
     *  the attribute values of the internal credentials object into the passed system property object.
     * </p>
     *
     * @param sysProps
     * A reference to the Properties structure that will be passed to LDM for use when LDM is started. This method will put
     * the appropriate Properties in this object to match the internal credentials configuration.
     *
     * @throws ValidationException
     * If the generator cannot generate System Property from HOCON input.
     */
    public void generate(final Properties sysProps)
    throws ValidationException
    {
        BasicUtils.assertNotNull("sysProps", sysProps);

        // Only set fields become properties; for unset ones, any value already in sysProps is left
        // as it is.
        if (internalCred.ldmInternalUserName != null)
        {
            sysProps.setProperty("liveview.internal.username", internalCred.ldmInternalUserName);
        }

        if (internalCred.ldmInternalPassword != null)
        {
            try
            {
                // The password is decrypted before it is stored, so LDM receives the plain value;
                // a failed decryption becomes a ValidationException that keeps the cause.
                sysProps.setProperty("liveview.internal.password",
                        MasterSecretManager.getInstance().decryptIfNeeded(internalCred.ldmInternalPassword));
            }
            catch (SecurityRuntimeException e)
            {
                throw new ValidationException("Setting ldminternal password", e);
            }
        }

        if (internalCred.ldmSecureInternalCommunicationProfileName != null)
        {
            sysProps.setProperty("liveview.internal.client.secure.communication.profile.name",
                    internalCred.ldmSecureInternalCommunicationProfileName);
        }

        if (internalCred.ldmInternalRequestHostName != null)
        {
            // One host name feeds both properties, so the SSL host name and the internal client
            // host name always match.
            sysProps.setProperty("liveview.ssl.hostname", internalCred.ldmInternalRequestHostName);
            sysProps.setProperty("liveview.internal.client.hostname", internalCred.ldmInternalRequestHostName);
        }
        if (internalCred.streamBaseAdminUserName != null)
        {
            sysProps.setProperty("liveview.streambase.admin.username", internalCred.streamBaseAdminUserName);
        }
        if (internalCred.streamBaseAdminPassword != null)
        {
            sysProps.setProperty("liveview.streambase.admin.password",
                    MasterSecretManager.getInstance().decryptIfNeeded(internalCred.streamBaseAdminPassword));
        }
        if (internalCred.streamBaseUserName != null)
        {
            sysProps.setProperty("liveview.streambase.username", internalCred.streamBaseUserName);
        }
        if (internalCred.streamBasePassword != null)
        {
            sysProps.setProperty("liveview.streambase.password",
                    MasterSecretManager.getInstance().decryptIfNeeded(internalCred.streamBasePassword));
        }
    }
}
