package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.Objects;

import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;

/**
 * Calculates default value.
 * 
 */
public class UKNameDefaultValueProvider extends DefaultValueProviderImpl {
	/**
	 * The name is the table name in upper case plus the 1-based position of this constraint, e.g.
	 * the second constraint on table "emp" gives "UK_EMP_2". A table not yet named counts as "".
	 */
	@Override
	public String getDefaultValue() {
		ICreateNewTableOperation op = getModelElement()
				.findNearestParticle(ICreateNewTableOperation.class);
		String tableName = Objects.toString(op.getName().getContent(), "").toUpperCase();
		String defaultPrefix = "UK_" + tableName + "_";
		ModelElementList<IUniqueConstraint> uks = op.getUniqueConstraints();
		// If the element is not in the list, indexOf gives -1 and the suffix becomes 0.
		int postfix = uks.indexOf(getModelElement()) + 1;
		return new StringBuilder(defaultPrefix).append(postfix).toString();
	}
}
