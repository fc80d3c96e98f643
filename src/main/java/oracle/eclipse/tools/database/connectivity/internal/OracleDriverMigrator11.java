/*
 * Retargets an old driver definition to the template ID returned below and sets its jar list to
 * ojdbc5.jar inside the folder of the jdk50 driver plug-in.
 */
package oracle.eclipse.tools.database.connectivity.internal;

import oracle.eclipse.tools.common.util.PluginUtil;

import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.IDriverMigrator;

/**
 * Migrator for old Oracle 11g JDBC driver definitions.
 */
@SuppressWarnings( "restriction" )
public final class OracleDriverMigrator11 implements IDriverMigrator
{
    @Override
    public String getNewDriverTemplateID()
    {
        // The migration framework uses this ID as the new template for the migrated instance.
        return "oracle.eclipse.tools.database.11.driverTemplate"; //$NON-NLS-1$
    }
    
    @Override
    public boolean performMigration( final DriverInstance instance )
    {
        final IPath jdk50Home = PluginUtil.getPluginLocation( "oracle.database.driver.jdk50" ); //$NON-NLS-1$
        // Overwrites any earlier jarList with this single path, converted to the platform's
        // separator form.
        instance.getPropertySet().getBaseProperties().setProperty( "jarList", jdk50Home.append( "ojdbc5.jar" ).toOSString() ); //$NON-NLS-1$ //$NON-NLS-2$
        // Reports success every time; no path here returns false.
        return true;
    }
}
