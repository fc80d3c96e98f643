// Stand-in for DTP sqltools (org.eclipse.datatools.sqltools.core), which no registry serves: only what
// the create-new-table operation calls, written from that caller.
package org.eclipse.datatools.sqltools.core;

import org.eclipse.datatools.sqltools.core.services.SQLService;

/**
 * The SQL tools of one kind of database; here the generic ones.
 */
public class SQLDevToolsConfiguration
{
    private final SQLService sqlService = new SQLService();

    public SQLService getSQLService()
    {
        return this.sqlService;
    }
}
