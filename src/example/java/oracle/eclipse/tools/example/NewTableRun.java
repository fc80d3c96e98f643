package oracle.eclipse.tools.example;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;
import oracle.eclipse.tools.database.connectivity.operations.ICreateNewTableOperation;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IFKConstraintColumnPair;
import oracle.eclipse.tools.database.connectivity.operations.IIndex;
import oracle.eclipse.tools.database.connectivity.operations.IPKConstraint;
import oracle.eclipse.tools.database.connectivity.operations.IUniqueConstraint;
import oracle.eclipse.tools.database.connectivity.operations.OnDeleteType;
import oracle.eclipse.tools.database.connectivity.operations.internal.CreateNewTableOperation;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;

/**
 * The table wizard's part of the example: fills a create-table operation over an empty XML store
 * (table HR.PROJECTS with columns of several types, keys, a check constraint and an index), prints
 * its problems and its DDL, runs it, shows the new table in the catalog and runs it once more.
 */
public class NewTableRun {

	public static void run(IConnectionProfile profile, Database database) {
		ICreateNewTableOperation op = newOperation(profile, "HR", "PROJECTS"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("New table: schemas offered " + op.getSchema().getPossibleValues()); //$NON-NLS-1$
		column(op, "PROJECT_ID", "NUMBER", null, 6, null).setNotnull(true); //$NON-NLS-1$ //$NON-NLS-2$
		column(op, "TITLE", "VARCHAR2", 60, null, null).setNotnull(true); //$NON-NLS-1$ //$NON-NLS-2$
		column(op, "BUDGET", "NUMBER", null, 10, 2).setDefaultValue("0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		column(op, "STARTS_ON", "DATE", null, null, null).setDefaultValue("SYSDATE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		column(op, "UPDATED_AT", "TIMESTAMP", null, 3, null); //$NON-NLS-1$ //$NON-NLS-2$
		IColumnDescriptor duration = column(op, "DURATION", "INTERVAL DAY", null, null, null); //$NON-NLS-1$ //$NON-NLS-2$
		duration.setIntervalDayPrecision(3);
		duration.setIntervalDayFractionalPrecision(2);
		column(op, "WARRANTY", "INTERVAL YEAR", null, null, null).setIntervalYearPrecision(2); //$NON-NLS-1$ //$NON-NLS-2$
		column(op, "SITE", "ADDRESS_T", null, null, null); //$NON-NLS-1$ //$NON-NLS-2$
		IColumnDescriptor dept = column(op, "DEPARTMENT_ID", "NUMBER", null, 4, null); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("Column types offered: " + dept.getType().getPossibleValues()); //$NON-NLS-1$
		for (IColumnDescriptor c : op.getColumns()) {
			System.out.println("  " + c.getName().getText() + " " + c.getType().getText() + ": size " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_SIZE) ? "on" : "off") + ", precision " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_PRECISION) ? "on" : "off") + ", scale " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_SCALE) ? "on" : "off") + ", default " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (c.isPropertyEnabled(IColumnDescriptor.PROP_DEFAULT_VALUE) ? "on" : "off")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		IPKConstraint pk = op.getPrimaryKey(true);
		pk.getConstraintColumns().addNewElement().setColumnName("PROJECT_ID"); //$NON-NLS-1$
		System.out.println("Primary key (default name): " + pk.getName().getText()); //$NON-NLS-1$
		IUniqueConstraint uk = op.getUniqueConstraints().addNewElement();
		uk.getConstraintColumns().addNewElement().setColumnName("TITLE"); //$NON-NLS-1$
		System.out.println("Unique key (default name): " + uk.getName().getText()); //$NON-NLS-1$

		IFKConstraint fk = op.getForeignKeys().addNewElement();
		System.out.println("Foreign key: referenced schema (default) " + fk.getReferencedSchema().getText() //$NON-NLS-1$
				+ ", tables offered " + fk.getReferencedTable().getPossibleValues()); //$NON-NLS-1$
		fk.setReferencedTable("DEPARTMENTS"); //$NON-NLS-1$
		System.out.println("  referenced key (filled in) " + fk.getReferencedConstraint().getText() + ", offered " //$NON-NLS-1$ //$NON-NLS-2$
				+ fk.getReferencedConstraint().getPossibleValues() + ", name " + fk.getName().getText()); //$NON-NLS-1$
		for (IFKConstraintColumnPair pair : fk.getAssociations()) {
			System.out.println("  pair (filled in by type) " + pair.getLocalColumn().getText() + " -> " //$NON-NLS-1$ //$NON-NLS-2$
					+ pair.getReferencedColumn().getText());
			pair.setLocalColumn("DEPARTMENT_ID"); //$NON-NLS-1$
			System.out.println("  pair (chosen) " + pair.getLocalColumn().getText() + " -> " //$NON-NLS-1$ //$NON-NLS-2$
					+ pair.getReferencedColumn().getText());
		}
		fk.setOnDeleteType(OnDeleteType.SETNULL);

		ICheckConstraint ck = op.getCheckConstraints().addNewElement();
		ck.setCondition("BUDGET >= 0"); //$NON-NLS-1$
		IIndex index = op.getIndices().addNewElement();
		index.getIndexColumns().addNewElement().setColumnName("DEPARTMENT_ID"); //$NON-NLS-1$
		index.getIndexColumns().addNewElement().setColumnName("STARTS_ON"); //$NON-NLS-1$

		// A slip the wizard reports: a column name past 30 characters.
		IColumnDescriptor slip = column(op, "PROJECT_MANAGER_EMPLOYEE_NUMBER", "NUMBER", null, 6, null); //$NON-NLS-1$ //$NON-NLS-2$
		printProblems(op);
		slip.setName("MANAGER_ID"); //$NON-NLS-1$
		printProblems(op);

		System.out.println("DDL:"); //$NON-NLS-1$
		System.out.print(op.exportDdl());
		IStatus status = op.execute(null);
		System.out.println("Execute: " + (status.isOK() ? "OK" : status.getMessage())); //$NON-NLS-1$

		((ICatalogObject) op.resolveSchemaObject("HR")).refresh(); //$NON-NLS-1$
		BaseTable table = (BaseTable) op.resolveTableObject("HR", "PROJECTS"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println("In the catalog after a refresh: " + (table == null ? "no table HR.PROJECTS" //$NON-NLS-1$ //$NON-NLS-2$
				: table.getSchema().getName() + "." + table.getName())); //$NON-NLS-1$
		if (table != null) {
			for (Object c : table.getColumns()) {
				Column column = (Column) c;
				System.out.println("  column " + column.getName() + " " //$NON-NLS-1$ //$NON-NLS-2$
						+ (column.getDataType() == null ? "?" : column.getDataType().getName())); //$NON-NLS-1$
			}
			for (Object c : table.getConstraints()) {
				System.out.println("  " + kind((TableConstraint) c) + " " + ((TableConstraint) c).getName()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			for (Object i : table.getIndex()) {
				System.out.println("  index " + ((Index) i).getName()); //$NON-NLS-1$
			}
		}

		status = op.execute(null);
		System.out.println("Execute again: " + (status.isOK() ? "OK" : "refused")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		printProblems(status);
	}

	/** An operation over an empty XML store, as the table wizard starts it. */
	public static ICreateNewTableOperation newOperation(IConnectionProfile profile, String schema, String table) {
		ICreateNewTableOperation op = new CreateNewTableOperation(new ModelStoreForXml());
		op.initialize();
		op.setConnectionProfile(profile.getName());
		op.setSchema(schema);
		op.setName(table);
		return op;
	}

	/** Adds a column; size, precision and scale only when given. */
	public static IColumnDescriptor column(ICreateNewTableOperation op, String name, String type, Integer size,
			Integer precision, Integer scale) {
		IColumnDescriptor column = op.getColumns().addNewElement();
		column.setName(name);
		column.setType(type);
		column.setSize(size);
		column.setPrecision(precision);
		column.setScale(scale);
		return column;
	}

	private static void printProblems(ICreateNewTableOperation op) {
		IStatus status = op.validate();
		System.out.println("Validation: " + (status.isOK() ? "no problems" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		printProblems(status);
	}

	private static void printProblems(IStatus status) {
		if (status.isMultiStatus()) {
			for (IStatus child : status.getChildren()) {
				printProblems(child);
			}
		} else if (!status.isOK()) {
			System.out.println("  problem: " + status.getMessage()); //$NON-NLS-1$
		}
	}

	private static String kind(TableConstraint constraint) {
		return constraint instanceof ForeignKey ? "foreign key" //$NON-NLS-1$
				: constraint instanceof PrimaryKey ? "primary key" //$NON-NLS-1$
				: constraint instanceof UniqueConstraint ? "unique key" : "check"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
