/*
 * Registers the Oracle model's metadata: namespace constants, the singleton package instance, an
 * integer id for each of the 21 classes, and ids for the features each class adds. Each feature id
 * is an offset from the feature count of the DTP class being extended, so new ids sit above those
 * DTP already uses and inherited ids keep their numbers in subclasses. The Literals interface
 * resolves every class id to its EClass through eINSTANCE, so reading any literal first forces the
 * package to initialize. The implementation classes switch on these feature ids in eGet, eSet,
 * eUnset and eIsSet.
 */
package oracle.eclipse.tools.database.modelbase.db;

import oracle.eclipse.tools.database.modelbase.db.impl.OraclePackageImpl;

import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;

/**
 * The Oracle model: EMF classes on top of DTP's SQL model. Each class extends a DTP class and
 * appends its own features after DTP's, so DTP's feature ids keep their meaning in subclasses.
 */
public interface OraclePackage extends EPackage {
	String eNAME = "db"; //$NON-NLS-1$
	String eNS_URI = "http:///oracle/eclipse/tools/database/modelbase/db.ecore"; //$NON-NLS-1$
	String eNS_PREFIX = "oracle.eclipse.tools.database.modelbase.db"; //$NON-NLS-1$

	/**
	 * Built when the interface is first initialized; every literal in Literals is read through
	 * this instance, so package initialization runs before any literal is available.
	 */
	OraclePackage eINSTANCE = OraclePackageImpl.init();

	// class ids
	int ORA_SCHEMA = 0;
	/**
	 * Class ids run from 0 with no gaps, one per interface in the model; OraUser follows
	 * OraSchema, which it extends.
	 */
	int ORA_USER = 1;
	int ORA_PACKAGE = 2;
	int PACKAGE_BODY = 3;
	int PACKAGE_SPECIFICATION = 4;
	int ORA_PACKAGE_OBJ = 5;
	int ORA_PACKAGE_FUNC = 6;
	int ORA_PACKAGE_PROC = 7;
	int ORA_USER_DEFINED_FUNCTION = 8;
	int ORA_PROCEDURE = 9;
	int ORA_VIEW = 10;
	int MATERIALIZED_VIEW = 11;
	int COMPOSED_TYPE = 12;
	int ORA_SEQUENCE = 13;
	int ORA_TRIGGER = 14;
	int SYNONYM = 15;
	int ORA_SYNONYM = 16;
	int ORA_PUBLIC_SYNONYM = 17;
	int ORA_RECYCLE_BIN_OBJ = 18;
	int ORA_DATABASE_LINK = 19;
	int ORA_DIRECTORY = 20;

	// feature ids: new features follow the inherited ones
	int ORA_SCHEMA__MATERIALIZED_VIEWS = SQLSchemaPackage.SCHEMA_FEATURE_COUNT;
	/**
	 * Offsets 0 to 7 past DTP's schema features, in the same order as the getters in OraSchema: if
	 * DTP's schema had N features, materialized views get N and directories get N + 7.
	 */
	int ORA_SCHEMA__RECYCLE_BIN = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 1;
	int ORA_SCHEMA__DATABASE_LINKS = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 2;
	int ORA_SCHEMA__PACKAGES = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 3;
	int ORA_SCHEMA__SYNONYMS = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 4;
	int ORA_SCHEMA__PUBLIC_SYNONYMS = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 5;
	int ORA_SCHEMA__OTHER_USERS = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 6;
	int ORA_SCHEMA__DIRECTORIES = SQLSchemaPackage.SCHEMA_FEATURE_COUNT + 7;

	/**
	 * Package features start right after DTP's SQL object features, the base that OraPackageImpl
	 * extends; body, specification and schema take offsets 0, 1 and 2.
	 */
	int ORA_PACKAGE__BODY = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int ORA_PACKAGE__SPECIFICATION = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 1;
	int ORA_PACKAGE__SCHEMA = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 2;

	/**
	 * Body and specification each add one feature, so both take the first free id; the equal
	 * values do not clash because ids are only compared within one class.
	 */
	int PACKAGE_BODY__DECLARATIONS = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int PACKAGE_SPECIFICATION__DECLARATIONS = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;

	int ORA_PACKAGE_OBJ__TYPE = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int ORA_PACKAGE_OBJ__SCHEMA = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 1;

	/**
	 * Counted from DTP's user-defined function features rather than SQL object features, since
	 * that is the class OraUserDefinedFunction extends.
	 */
	int ORA_USER_DEFINED_FUNCTION__PACKAGE_BODY = SQLRoutinesPackage.USER_DEFINED_FUNCTION_FEATURE_COUNT;

	/**
	 * Counted from DTP's user-defined type features; ComposedTypeImpl compares against this id to
	 * find its attribute list.
	 */
	int COMPOSED_TYPE__ATTRIBUTES = SQLDataTypesPackage.USER_DEFINED_TYPE_FEATURE_COUNT;

	/**
	 * The only feature Synonym adds; private and public synonyms add none of their own, so both
	 * reach the schema through this id.
	 */
	int SYNONYM__SCHEMA = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;

	/**
	 * Object name, type and schema follow the SQL object features in that order; the object name
	 * is a feature separate from the inherited name.
	 */
	int ORA_RECYCLE_BIN_OBJ__OBJECT_NAME = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int ORA_RECYCLE_BIN_OBJ__TYPE = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 1;
	int ORA_RECYCLE_BIN_OBJ__SCHEMA = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 2;

	/**
	 * Owner, host, user name and created take offsets 0 to 3 past the SQL object features,
	 * matching the switch cases in OraDatabaseLinkImpl.
	 */
	int ORA_DATABASE_LINK__OWNER = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int ORA_DATABASE_LINK__HOST = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 1;
	int ORA_DATABASE_LINK__USER_NAME = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 2;
	int ORA_DATABASE_LINK__CREATED = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 3;

	/**
	 * Owner, then path: offsets 0 and 1 past the SQL object features.
	 */
	int ORA_DIRECTORY__OWNER = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT;
	int ORA_DIRECTORY__PATH = SQLSchemaPackage.SQL_OBJECT_FEATURE_COUNT + 1;

	/** Returns the class with the given class id. */
	EClass getEClass(int classId);

	/**
	 * One EClass per type, and the features callers name.
	 */
	interface Literals {
		/**
		 * Each literal is fetched once by class id when Literals is first touched; the
		 * implementation classes return these from eStaticClass.
		 */
		EClass ORA_SCHEMA = eINSTANCE.getEClass(OraclePackage.ORA_SCHEMA);
		EClass ORA_USER = eINSTANCE.getEClass(OraclePackage.ORA_USER);
		EClass ORA_PACKAGE = eINSTANCE.getEClass(OraclePackage.ORA_PACKAGE);
		EClass PACKAGE_BODY = eINSTANCE.getEClass(OraclePackage.PACKAGE_BODY);
		EClass PACKAGE_SPECIFICATION = eINSTANCE.getEClass(OraclePackage.PACKAGE_SPECIFICATION);
		EClass ORA_PACKAGE_OBJ = eINSTANCE.getEClass(OraclePackage.ORA_PACKAGE_OBJ);
		EClass ORA_PACKAGE_FUNC = eINSTANCE.getEClass(OraclePackage.ORA_PACKAGE_FUNC);
		EClass ORA_PACKAGE_PROC = eINSTANCE.getEClass(OraclePackage.ORA_PACKAGE_PROC);
		EClass ORA_USER_DEFINED_FUNCTION = eINSTANCE.getEClass(OraclePackage.ORA_USER_DEFINED_FUNCTION);
		EClass ORA_PROCEDURE = eINSTANCE.getEClass(OraclePackage.ORA_PROCEDURE);
		EClass ORA_VIEW = eINSTANCE.getEClass(OraclePackage.ORA_VIEW);
		EClass MATERIALIZED_VIEW = eINSTANCE.getEClass(OraclePackage.MATERIALIZED_VIEW);
		EClass COMPOSED_TYPE = eINSTANCE.getEClass(OraclePackage.COMPOSED_TYPE);
		EClass ORA_SEQUENCE = eINSTANCE.getEClass(OraclePackage.ORA_SEQUENCE);
		EClass ORA_TRIGGER = eINSTANCE.getEClass(OraclePackage.ORA_TRIGGER);
		/**
		 * The shared supertype of the two synonym kinds; ORA_SYNONYM and ORA_PUBLIC_SYNONYM below
		 * name the concrete classes.
		 */
		EClass SYNONYM = eINSTANCE.getEClass(OraclePackage.SYNONYM);
		EClass ORA_SYNONYM = eINSTANCE.getEClass(OraclePackage.ORA_SYNONYM);
		EClass ORA_PUBLIC_SYNONYM = eINSTANCE.getEClass(OraclePackage.ORA_PUBLIC_SYNONYM);
		EClass ORA_RECYCLE_BIN_OBJ = eINSTANCE.getEClass(OraclePackage.ORA_RECYCLE_BIN_OBJ);
		EClass ORA_DATABASE_LINK = eINSTANCE.getEClass(OraclePackage.ORA_DATABASE_LINK);
		EClass ORA_DIRECTORY = eINSTANCE.getEClass(OraclePackage.ORA_DIRECTORY);
	}
}
