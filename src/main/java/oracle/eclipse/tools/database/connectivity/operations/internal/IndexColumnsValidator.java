/*
 * Validates the columns chosen for an index inside a create-table operation and returns the first
 * error found, or OK. It skips all checks when the index name does not validate. Otherwise it
 * requires at least one column and a key-capable type for each column, and it rejects a column
 * list that matches another index, the primary key or a unique constraint in both membership and
 * order. Messages come from a nested NLS bundle.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;

public class IndexColumnsValidator extends ConstraintColumnsValidator
{

	@Override
	public IStatus validate(final ModelElementList<IConstraintColumn> list)
	{
        final IIndex index = (IIndex) list.getParent();
        final String pluginId = "oracle.eclipse.tools.database.connectivity";
        final String indexName = index.getName().getContent();

        // if the index name is not specified, validation of the model
        // property will return a more relevant status
        IStatus status = index.getName().validate();
        if (status.isOK())
        {
            final ICreateNewTableOperation operation = (ICreateNewTableOperation) list.getModel();

            // if there is no column selected
            if (list.size() == 0)
            {
                // An empty selection is reported before any column type is checked.
                final String msg = Resources.noColumn;
                return new Status(IStatus.ERROR, pluginId, msg);
            }

            // valid data type with constraint type
            for (IConstraintColumn col : list)
            {
                final String colName = col.getColumnName().getContent();
                final String colType = getColType(colName, operation);

                // The first column whose type cannot serve as a key ends validation with an error
                // naming the column and its type.
                if (!canBeKey(colName, colType, operation))
                {
                    final String msg = Resources.bind(Resources.invalidColumn, colName, colType);
                    return new Status(IStatus.ERROR, pluginId, msg);
                }
            }

            // check for duplicates
            final ModelElementList<IIndex> indices = operation.getIndices();
            // Unnamed indexes are skipped, and so are indexes whose name matches this one ignoring
            // case; that second rule excludes this index itself.
            for (IIndex another : indices)
            {
                final String anotherName = another.getName().getContent();

                if (anotherName == null || anotherName.equalsIgnoreCase(indexName))
                {
                    continue;
                }

                // A clash needs the same set of columns, tested by the inherited
                // containsSameColumns, and the same order, which columnsInSameOrder then checks
                // position by position.
                if (containsSameColumns(list, another.getIndexColumns())
                    && columnsInSameOrder(list, another.getIndexColumns()))
                {
                    final String msg =
                        Resources.bind(Resources.containsSameColumnsAsAnotherIndex, indexName, another.getName()
                            .getContent());
                    return new Status(IStatus.ERROR, pluginId, msg);
                }
            }

            // The primary key, when the operation has one, and then each unique constraint are
            // checked the same way, and the first match returns an error.
            if (operation.getPrimaryKey() != null)
            {
                final ModelElementList<IConstraintColumn> pkCols = operation.getPrimaryKey().getConstraintColumns();
                if (containsSameColumns(list, pkCols) && columnsInSameOrder(list, pkCols))
                {
                    final String msg = Resources.bind(Resources.containsSameColumnsAsPrimaryKey, indexName);
                    return new Status(IStatus.ERROR, pluginId, msg);
                }
            }

            final ModelElementList<IUniqueConstraint> uniqueConstraints = operation.getUniqueConstraints();

            for (final IUniqueConstraint another : uniqueConstraints)
            {
                if (containsSameColumns(list, another.getConstraintColumns())
                    && columnsInSameOrder(list, another.getConstraintColumns()))
                {
                    final String msg =
                        Resources.bind(Resources.containsSameColumnsAsUniqueConstraint, indexName, another.getName()
                            .getContent());
                    return new Status(IStatus.ERROR, pluginId, msg);
                }
            }

        }

        // Also reached when the name itself fails validation, which leaves that error to the name
        // property.
        return Status.OK_STATUS;
    }
	
	/**
	 * Walks the length of the first list and compares names case-insensitively; (ID, Name) against
	 * (id, NAME) gives true, while (ID, NAME) against (NAME, ID) gives false. Callers run
	 * containsSameColumns first.
	 */
	private boolean columnsInSameOrder(final ModelElementList<IConstraintColumn> colList1, final ModelElementList<IConstraintColumn> colList2)
    {
        final int size = colList1.size();

        for (int i = 0; i < size; i++)
        {
            final IConstraintColumn col1 = colList1.get(i);
            final IConstraintColumn col2 = colList2.get(i);
            final String name1 = col1.getColumnName().getContent();
            final String name2 = col2.getColumnName().getContent();

            if (!name1.equalsIgnoreCase(name2))
            {
                return false;
            }
        }
        
        return true;
    }
 
    /**
     * NLS loads the message texts into these static fields from a bundle named after the validator
     * class.
     */
    private static final class Resources extends NLS
    {
        public static String invalidColumn;
        public static String containsSameColumnsAsAnotherIndex;
        public static String containsSameColumnsAsPrimaryKey;
        public static String containsSameColumnsAsUniqueConstraint;
        public static String noColumn;
        
        static
        {
            initializeMessages(IndexColumnsValidator.class.getName(), Resources.class);
        }
    }

}
