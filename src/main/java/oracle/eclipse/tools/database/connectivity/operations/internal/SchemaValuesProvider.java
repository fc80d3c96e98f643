/*
 * Lists the schema names of the database the create-new-table operation resolves, as possible
 * values. An OracleDatabase is asked with getAllSchemas and any other database with getSchemas. No
 * values are added when the model is of another kind or no database resolves.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.List;
import java.util.SortedSet;

import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.sapphire.modeling.IModel;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProviderImpl;

/**
 * 
 * Possible values provider for Schemas in create new table operation.
 *
 */
public class SchemaValuesProvider
    extends

        PossibleValuesProviderImpl
        
{
    @Override
    public boolean isCaseSensitive()
    {
        // Declares that schema names are compared without regard to case.
        return false;
    }
    
    @Override
    protected void fillPossibleValues( SortedSet <String> values )
    {
        final IModel model = this.getModelElement().getModel();

        if( model instanceof ICreateNewTableOperation )
        {
            ICreateNewTableOperation newTableOp = (ICreateNewTableOperation) model;
            Database db = newTableOp.resolveDatabase();

            // If no database is resolved, the value set stays empty.
            if( null != db )
            {
                List list = null;
                
                if( db instanceof OracleDatabase )
                {
                    // OracleDatabase has its own getAllSchemas, which is used here in place of the
                    // generic getSchemas.
                    list = ((OracleDatabase)db).getAllSchemas();
                }
                else
                {
                    list = db.getSchemas();
                }
                
                for( Object schemaObj : list )
                {
                    Schema schema = (Schema) schemaObj;
                    // The set is sorted, so schema names are ordered and duplicates are dropped.
                    values.add( schema.getName() );
                }
            }
        }
    }
}
