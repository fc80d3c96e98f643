// Stand-in for DTP sqltools (org.eclipse.datatools.sqltools.core), which no registry serves: only what
// the create-new-table operation calls, written from that caller.
package org.eclipse.datatools.sqltools.core;

/**
 * Finds the SQL tools configuration for a profile. Only the generic configuration is present,
 * which is what a profile gets when no vendor-specific one is registered.
 */
public class SQLToolsFacade
{
    private static final SQLDevToolsConfiguration DEFAULT_CONFIGURATION = new SQLDevToolsConfiguration();

    public static SQLDevToolsConfiguration getConfigurationByProfileName( final String profileName )
    {
        return DEFAULT_CONFIGURATION;
    }
}
