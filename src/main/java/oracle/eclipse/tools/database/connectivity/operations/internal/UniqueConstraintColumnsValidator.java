/*
 * Checks the column list of one unique constraint and returns the first error found. The checks
 * run in order: no columns, a column that cannot be a key, the same columns as the primary key,
 * then the same columns as another named unique constraint. The type and key checks come from
 * ConstraintColumnsValidator, and the messages come from the NLS bundle named after this class.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import oracle.eclipse.tools.database.connectivity.operations.IConstraintColumn;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.util.NLS;
import org.eclipse.sapphire.modeling.ModelElementList;

public class UniqueConstraintColumnsValidator extends
		ConstraintColumnsValidator {
	private static final class Resources extends NLS {
		public static String invalidColumn;
		public static String containsSameColumnsAsPK;
		public static String containsSameColumnsAsAnotherUC;
		public static String noColumn;
		static {
			initializeMessages(
					UniqueConstraintColumnsValidator.class.getName(),
					Resources.class);
		}
	}

	@Override
	public IStatus validate(ModelElementList<IConstraintColumn> list) {
		IUniqueConstraint uniqueConstraint = (IUniqueConstraint) list
				.getParent();

		// While the constraint's own name is invalid, column errors are held back and OK is
		// returned.
		if (!uniqueConstraint.getName().validate().isOK()) {
			return Status.OK_STATUS;
		}

		// The model root is taken to be the create-table operation, which holds the columns, the
		// primary key and the other constraints.
		ICreateNewTableOperation operation = (ICreateNewTableOperation) list
				.getModel();

		if (list.size() == 0) {
			String msg = Resources.noColumn;
			return new Status(IStatus.ERROR,
					"oracle.eclipse.tools.database.connectivity", msg);
		}

		for (IConstraintColumn col : list) {
			String colName = col.getColumnName().getContent();
			String colType = getColType(colName, operation);
			if (!canBeKey(colName, colType, operation)) {
				String msg = Resources.bind(Resources.invalidColumn, colName,
						colType);
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.database.connectivity", msg);
			}
		}

		if (operation.getPrimaryKey() != null) {
			ModelElementList<IConstraintColumn> pkCols = operation
					.getPrimaryKey().getConstraintColumns();
			if (containsSameColumns(list, pkCols)) {
				String msg = Resources.bind(Resources.containsSameColumnsAsPK,
						uniqueConstraint.getName().getContent(), operation
								.getPrimaryKey().getName().getContent());
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.database.connectivity", msg);
			}
		}

		ModelElementList<IUniqueConstraint> uniqueConstraints = operation
				.getUniqueConstraints();
		for (IUniqueConstraint another : uniqueConstraints) {
			String anotherName = another.getName().getContent();
			// Unnamed constraints are skipped, and so is any whose name matches this one ignoring
			// case, which includes this constraint itself; for example, "uk_1" and "UK_1" count as
			// the same.
			if (anotherName == null
					|| anotherName.equalsIgnoreCase(uniqueConstraint
							.getName().getContent())) {
				continue;
			}
			if (containsSameColumns(list, another.getConstraintColumns())) {
				String msg = Resources.bind(
						Resources.containsSameColumnsAsAnotherUC,
						uniqueConstraint.getName().getContent(), another
								.getName().getContent());
				return new Status(IStatus.ERROR,
						"oracle.eclipse.tools.database.connectivity", msg);
			}
		}
		return Status.OK_STATUS;
	}
}
