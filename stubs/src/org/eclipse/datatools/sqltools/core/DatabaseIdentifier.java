// Stand-in for DTP sqltools (org.eclipse.datatools.sqltools.core), which no registry serves: only what
// the create-new-table operation calls, written from that caller.
package org.eclipse.datatools.sqltools.core;

/**
 * Names a database by its connection profile and database name.
 */
public class DatabaseIdentifier
{
    private final String profileName;

    public DatabaseIdentifier( final String profileName, final String dbName )
    {
        this.profileName = profileName;
    }

    public String getProfileName()
    {
        return this.profileName;
    }
}
