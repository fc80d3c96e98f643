package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Objects;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;

import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

/**
 * This DefaultValueProvider generates the name of FK.
 * Prefix is FK_ following with table names (local table and referenced table) and 
 * the index number of current FK in the collection of table.
 */
public class FKNameDefaultValueProvider extends DefaultValueProviderImpl
{
    /**
     * Builds FK_<TABLE>_<referenced>_<n>, where n is the 1-based position of this key in the
     * operation's foreign key list. Only the local table name is uppercased. For example, table
     * "emp", referenced "DEPT", first key gives "FK_EMP_DEPT_1". Without a referenced table it
     * gives "FK_EMP_1". A table not yet named counts as "".
     */
    public String getDefaultValue()
    {
        final ICreateNewTableOperation op = getModelElement().findNearestParticle( ICreateNewTableOperation.class );
        final IFKConstraint fkConstraint = (IFKConstraint) getModelElement();
        final String referencedTableName = fkConstraint.getReferencedTable().getContent();
        final String tableName = Objects.toString( op.getName().getContent(), "" ).toUpperCase();
        
        String defaultPrefix = DefaultNamePrefix.FK_NAME_PREFIX;
        
        defaultPrefix += tableName;
        defaultPrefix += DefaultNamePrefix.NAME_SEPARATOR;
        
        if( referencedTableName != null )
        {
            defaultPrefix += referencedTableName;
            defaultPrefix += DefaultNamePrefix.NAME_SEPARATOR;
        }
        
        final ModelElementList<IFKConstraint> fks = op.getForeignKeys();
        // Removing or reordering keys changes the defaults of the keys after them. A key not in
        // the list gets 0.
        final int postfix = 1 + fks.indexOf( fkConstraint );
        
        return (defaultPrefix + postfix);
    }
    
}
