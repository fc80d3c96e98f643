/*
 * Builds the Oracle model's metadata in code: one EClass per model interface, each extending a DTP
 * class or another class here, followed by each class's references and string attributes. init
 * creates, fills, freezes and registers the package once under its namespace URI, and later calls
 * fetch it from the global registry. getEClass indexes the classifier list directly, so the order
 * of the createClass calls is what ties each class id to its class.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import oracle.eclipse.tools.database.modelbase.db.ComposedType;
import oracle.eclipse.tools.database.modelbase.db.MaterializedView;
import oracle.eclipse.tools.database.modelbase.db.OraDatabaseLink;
import oracle.eclipse.tools.database.modelbase.db.OraDirectory;
import oracle.eclipse.tools.database.modelbase.db.OraPackage;
import oracle.eclipse.tools.database.modelbase.db.OraPackageFunc;
import oracle.eclipse.tools.database.modelbase.db.OraPackageObj;
import oracle.eclipse.tools.database.modelbase.db.OraPackageProc;
import oracle.eclipse.tools.database.modelbase.db.OraProcedure;
import oracle.eclipse.tools.database.modelbase.db.OraPublicSynonym;
import oracle.eclipse.tools.database.modelbase.db.OraRecycleBinObj;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;
import oracle.eclipse.tools.database.modelbase.db.OraSequence;
import oracle.eclipse.tools.database.modelbase.db.OraSynonym;
import oracle.eclipse.tools.database.modelbase.db.OraTrigger;
import oracle.eclipse.tools.database.modelbase.db.OraUser;
import oracle.eclipse.tools.database.modelbase.db.OraUserDefinedFunction;
import oracle.eclipse.tools.database.modelbase.db.OraView;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.PackageBody;
import oracle.eclipse.tools.database.modelbase.db.PackageSpecification;
import oracle.eclipse.tools.database.modelbase.db.Synonym;

import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesPackage;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaPackage;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesPackage;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The Oracle model package, built in code. The classes are added in the order of their class ids
 * and each class's own features in the order of their feature ids.
 */
public class OraclePackageImpl extends EPackageImpl implements OraclePackage {

	/**
	 * Set before the package is built, so the building runs at most once.
	 */
	private static boolean isInited = false;

	private OraclePackageImpl() {
		super(eNS_URI, EcoreFactory.eINSTANCE.createEFactory());
	}

	/**
	 * Creates, registers and returns the package on first use; later calls return the registered
	 * package. The bundle's plugin.xml registers the same instance through eINSTANCE.
	 */
	public static synchronized OraclePackage init() {
		if (isInited)
			return (OraclePackage) EPackage.Registry.INSTANCE.getEPackage(eNS_URI);
		isInited = true;
		OraclePackageImpl thePackage = new OraclePackageImpl();
		thePackage.createContents();
		// After freezing, the metadata counts as complete and EMF may cache data derived from it;
		// nothing is added past this point.
		thePackage.freeze();
		// Registered only after freezing, so a lookup never sees a half-built package.
		EPackage.Registry.INSTANCE.put(eNS_URI, thePackage);
		return thePackage;
	}

	public EClass getEClass(int classId) {
		// Works only because the classifiers hold the createContents classes in id order; an id
		// past the end throws IndexOutOfBoundsException from the list.
		return (EClass) getEClassifiers().get(classId);
	}

	private void createContents() {
		// Takes the name, prefix and URI from the OraclePackage constants, so the package's own
		// URI matches its registry key.
		setName(eNAME);
		setNsPrefix(eNS_PREFIX);
		setNsURI(eNS_URI);

		// Reading each eINSTANCE initialises that DTP package if needed; its classes serve as
		// supertypes and reference types below.
		SQLSchemaPackage schema = SQLSchemaPackage.eINSTANCE;
		SQLTablesPackage tables = SQLTablesPackage.eINSTANCE;
		SQLRoutinesPackage routines = SQLRoutinesPackage.eINSTANCE;
		SQLDataTypesPackage types = SQLDataTypesPackage.eINSTANCE;

		// OraUser extends OraSchema, and each Ora routine, view, sequence and trigger class
		// extends its DTP counterpart rather than a class here.
		EClass oraSchema = createClass("OraSchema", OraSchema.class, schema.getSchema()); //$NON-NLS-1$
		createClass("OraUser", OraUser.class, oraSchema); //$NON-NLS-1$
		EClass oraPackage = createClass("OraPackage", OraPackage.class, schema.getSQLObject()); //$NON-NLS-1$
		EClass packageBody = createClass("PackageBody", PackageBody.class, schema.getSQLObject()); //$NON-NLS-1$
		EClass packageSpec = createClass("PackageSpecification", PackageSpecification.class, schema.getSQLObject()); //$NON-NLS-1$
		EClass packageObj = createClass("OraPackageObj", OraPackageObj.class, schema.getSQLObject()); //$NON-NLS-1$
		// Package functions and procedures both extend OraPackageObj, so either can sit in a
		// declarations list.
		createClass("OraPackageFunc", OraPackageFunc.class, packageObj); //$NON-NLS-1$
		createClass("OraPackageProc", OraPackageProc.class, packageObj); //$NON-NLS-1$
		EClass function = createClass("OraUserDefinedFunction", OraUserDefinedFunction.class, routines.getUserDefinedFunction()); //$NON-NLS-1$
		createClass("OraProcedure", OraProcedure.class, routines.getProcedure()); //$NON-NLS-1$
		createClass("OraView", OraView.class, tables.getViewTable()); //$NON-NLS-1$
		// MaterializedView extends DTP's view table directly, not OraView.
		EClass materializedView = createClass("MaterializedView", MaterializedView.class, tables.getViewTable()); //$NON-NLS-1$
		EClass composedType = createClass("ComposedType", ComposedType.class, types.getUserDefinedType()); //$NON-NLS-1$
		createClass("OraSequence", OraSequence.class, schema.getSequence()); //$NON-NLS-1$
		createClass("OraTrigger", OraTrigger.class, tables.getTrigger()); //$NON-NLS-1$
		EClass synonym = createClass("Synonym", Synonym.class, schema.getSQLObject()); //$NON-NLS-1$
		createClass("OraSynonym", OraSynonym.class, synonym); //$NON-NLS-1$
		createClass("OraPublicSynonym", OraPublicSynonym.class, synonym); //$NON-NLS-1$
		EClass recycleBinObj = createClass("OraRecycleBinObj", OraRecycleBinObj.class, schema.getSQLObject()); //$NON-NLS-1$
		EClass databaseLink = createClass("OraDatabaseLink", OraDatabaseLink.class, schema.getSQLObject()); //$NON-NLS-1$
		EClass directory = createClass("OraDirectory", OraDirectory.class, schema.getSQLObject()); //$NON-NLS-1$

		// Lists whose elements name their schema themselves are plain references; packages and
		// recycle-bin objects get their schema from the list (opposite ends); links and
		// directories are contained.
		createReference(oraSchema, "materializedViews", materializedView, true, false); //$NON-NLS-1$
		// This reference is kept so it can be paired below with the recycle-bin object's schema
		// reference once that exists.
		EReference recycleBin = createReference(oraSchema, "recycleBin", recycleBinObj, true, false); //$NON-NLS-1$
		// The last two arguments are many and containment; links and directories are the schema's
		// only contained lists.
		createReference(oraSchema, "databaseLinks", databaseLink, true, true); //$NON-NLS-1$
		EReference packages = createReference(oraSchema, "packages", oraPackage, true, false); //$NON-NLS-1$
		createReference(oraSchema, "synonyms", synonym, true, false); //$NON-NLS-1$
		createReference(oraSchema, "publicSynonyms", synonym, true, false); //$NON-NLS-1$
		// The type is DTP's Schema, so any schema can be listed, not only Oracle ones.
		createReference(oraSchema, "otherUsers", schema.getSchema(), true, false); //$NON-NLS-1$
		createReference(oraSchema, "directories", directory, true, true); //$NON-NLS-1$

		// An OraPackage contains at most one body and one specification (upper bound 1,
		// containment).
		createReference(oraPackage, "body", packageBody, false, true); //$NON-NLS-1$
		createReference(oraPackage, "specification", packageSpec, false, true); //$NON-NLS-1$
		EReference packageSchema = createReference(oraPackage, "schema", oraSchema, false, false); //$NON-NLS-1$
		// Opposites are set on both ends, so adding a package to a schema's list and setting the
		// package's schema are one change; OraSchemaImpl's inverse list relies on this.
		packages.setEOpposite(packageSchema);
		packageSchema.setEOpposite(packages);

		// Both declaration lists contain OraPackageObj, and a contained object has one container,
		// so adding a declaration to one list moves it out of the other.
		createReference(packageBody, "declarations", packageObj, true, true); //$NON-NLS-1$
		createReference(packageSpec, "declarations", packageObj, true, true); //$NON-NLS-1$

		createAttribute(packageObj, "type"); //$NON-NLS-1$
		createReference(packageObj, "schema", schema.getSchema(), false, false); //$NON-NLS-1$

		// A plain single reference with no opposite end, so the body is not told which functions
		// point at it.
		createReference(function, "packageBody", packageBody, false, false); //$NON-NLS-1$

		// ComposedType contains its attribute data types.
		createReference(composedType, "attributes", types.getDataType(), true, true); //$NON-NLS-1$

		// A plain reference to any DTP Schema, stored by SynonymImpl in its schema field.
		createReference(synonym, "schema", schema.getSchema(), false, false); //$NON-NLS-1$

		createAttribute(recycleBinObj, "objectName"); //$NON-NLS-1$
		createAttribute(recycleBinObj, "type"); //$NON-NLS-1$
		EReference binSchema = createReference(recycleBinObj, "schema", oraSchema, false, false); //$NON-NLS-1$
		// This second opposite pair links a schema's recycleBin list with each object's schema
		// reference.
		recycleBin.setEOpposite(binSchema);
		binSchema.setEOpposite(recycleBin);

		// All link details, including the creation time, are held as strings.
		createAttribute(databaseLink, "owner"); //$NON-NLS-1$
		createAttribute(databaseLink, "host"); //$NON-NLS-1$
		createAttribute(databaseLink, "userName"); //$NON-NLS-1$
		createAttribute(databaseLink, "created"); //$NON-NLS-1$

		createAttribute(directory, "owner"); //$NON-NLS-1$
		createAttribute(directory, "path"); //$NON-NLS-1$
	}

	/**
	 * Adds exactly one supertype; appending to the classifiers fixes the class's position, which
	 * is its class id, and the instance class ties the EClass to its Java interface.
	 */
	private EClass createClass(String name, Class<?> instanceClass, EClass superType) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		eClass.setInstanceClass(instanceClass);
		eClass.getESuperTypes().add(superType);
		getEClassifiers().add(eClass);
		return eClass;
	}

	/**
	 * When many is true the upper bound is unbounded, otherwise 1; the lower bound stays at
	 * Ecore's default of 0. Appending to the owner fixes the feature's position within that class.
	 */
	private EReference createReference(EClass owner, String name, EClass type, boolean many, boolean containment) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setUpperBound(many ? EStructuralFeature.UNBOUNDED_MULTIPLICITY : 1);
		reference.setContainment(containment);
		owner.getEStructuralFeatures().add(reference);
		return reference;
	}

	/**
	 * Every attribute is a single EString, with no default value or bounds set.
	 */
	private EAttribute createAttribute(EClass owner, String name) {
		EAttribute attribute = EcoreFactory.eINSTANCE.createEAttribute();
		attribute.setName(name);
		attribute.setEType(EcorePackage.Literals.ESTRING);
		owner.getEStructuralFeatures().add(attribute);
		return attribute;
	}
}
