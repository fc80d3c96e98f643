package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Objects;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;

import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

/**
 * The default name is IDX_<TABLE>_<n>, where n is the 1-based position in the index list. Example:
 * table "emp", second index gives IDX_EMP_2. Removing an earlier index renumbers later defaults. A
 * null table name counts as "", giving IDX__2.
 */
public class IndexNameDefaultValueProvider extends DefaultValueProviderImpl
{
    @Override
    public String getDefaultValue()
    {
        final ICreateNewTableOperation op =
            getModelElement().findNearestParticle( ICreateNewTableOperation.class);

        final String tableName = Objects.toString(op.getName().getContent(), "").toUpperCase();
        final String defaultPrefix = "IDX_" + tableName + "_";

        final ModelElementList<IIndex> indices = op.getIndices();
        // If the element is not in the list, indexOf gives -1 and the postfix becomes 0.
        final int postfix = indices.indexOf(getModelElement()) + 1;

        return defaultPrefix + postfix;
    }
}
