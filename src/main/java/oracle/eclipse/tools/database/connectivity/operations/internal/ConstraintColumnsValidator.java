/*
 * Provides shared checks for validators of a constraint's column list. It finds a column's type by
 * name in the table operation, decides whether a type may take part in a key, and compares two
 * column lists by name. Subclasses supply the validate method, and name comparisons throughout
 * ignore case.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

public abstract class ConstraintColumnsValidator extends ModelPropertyValidator<ModelElementList<IConstraintColumn>>
{
    protected ConstraintColumnsValidator()
    {
        super();
    }
    
    protected String getColType(String colName, ICreateNewTableOperation operation)
    {
        String type = null;
        ModelElementList<IColumnDescriptor> columns = operation.getColumns();
        
        for (IColumnDescriptor col : columns)
        {
            // The first column whose name matches, ignoring case, wins. colName must be non-null,
            // and the result is null if no column matches.
            if (colName.equalsIgnoreCase(col.getName().getContent()))
            {
                type = col.getType().getContent();
                break;
            }
        }
        
        return type;
    }
    
    protected boolean canBeKey(String colName,
                               String colType,
                               ICreateNewTableOperation operation)
    {
        boolean ret = false;
        DatabaseDefinition dbDefinition = operation.resolveDatabaseDefinition();

        if (colType != null) {
            // ColumnTypeValuesProvider offers INTERVAL only as its DAY and YEAR forms, so these
            // are mapped back to the generic name before the definition lookup.
            if (colType.equalsIgnoreCase("INTERVAL DAY") || // $NON-NLS-1$
               colType.equalsIgnoreCase("INTERVAL YEAR") ) { // $NON-NLS-1$
                colType = "INTERVAL"; // $NON-NLS-1$
            }
            
            PredefinedDataTypeDefinition typeDefinition =
                dbDefinition.getPredefinedDataTypeDefinition( colType );
        
            // A type qualifies only if the definition knows it and reports key-constraint support,
            // and TIMESTAMP WITH TIME ZONE is refused even then. A null type returns false.
            if( typeDefinition != null && 
                typeDefinition.isKeyConstraintSupported() &&
                !colType.equalsIgnoreCase( "TIMESTAMP WITH TIME ZONE" ) ) {             //$NON-NLS-1$
                ret = true;
            }
        }
        return ret;
    }
    
    protected boolean containsSameColumns(ModelElementList<IConstraintColumn> colList1,
                                          ModelElementList<IConstraintColumn> colList2)
    {
        // Lists of different lengths are reported as different at once.
        if (colList1.size() != colList2.size())
        {
            return false;
        }
        
        for (IConstraintColumn col1 : colList1)
        {
            String colName1 = col1.getColumnName().getContent();
            boolean foundMatch = false;
            
            // A column entry with no name never finds a match, so its list compares unequal.
            if (colName1 != null)
            {
                for (IConstraintColumn col2 : colList2)
                {
                    String colName2 = col2.getColumnName().getContent();
                    
                    if (colName2 != null && colName2.equalsIgnoreCase(colName1))
                    {
                        foundMatch = true;
                        break;
                    }
                }
            }
            
            // Example: [id, NAME] and [name, ID] match, since each name in the first list is found
            // in the second, ignoring case.
            if (!foundMatch)
            {
                return false;
            }
        }
        
        return true;
    }

}
