/*
 * Extends DTP's schema with eight Oracle lists. Each list is built by its getter on first use and
 * kept in a field that stays null until then. EMF's reflective calls reach the lists by feature
 * id: eGet goes through the getters, eSet and eUnset go through ownList and so through eGet, and
 * eIsSet reads the fields. Recycle-bin objects and packages are linked both ways with this schema,
 * so eInverseAdd and eInverseRemove maintain those two lists. Ids outside the eight go to
 * SchemaImpl.
 */
package oracle.eclipse.tools.database.modelbase.db.impl;

import java.util.Collection;

import oracle.eclipse.tools.database.modelbase.db.MaterializedView;
import oracle.eclipse.tools.database.modelbase.db.OraDatabaseLink;
import oracle.eclipse.tools.database.modelbase.db.OraDirectory;
import oracle.eclipse.tools.database.modelbase.db.OraPackage;
import oracle.eclipse.tools.database.modelbase.db.OraRecycleBinObj;
import oracle.eclipse.tools.database.modelbase.db.OraSchema;
import oracle.eclipse.tools.database.modelbase.db.OraclePackage;
import oracle.eclipse.tools.database.modelbase.db.Synonym;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EObjectContainmentEList;
import org.eclipse.emf.ecore.util.EObjectResolvingEList;
import org.eclipse.emf.ecore.util.EObjectWithInverseResolvingEList;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * DTP's schema with the Oracle lists. Packages and recycle-bin objects get this schema as their
 * schema when added; database links and directories are contained; the other lists only refer
 * to their elements. The inverse methods use the fields, never the (possibly lazy) getters.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OraSchemaImpl extends SchemaImpl implements OraSchema {
	private static final long serialVersionUID = 1L;

	// Each list field is null until its getter first runs; eIsSet counts null and empty alike as
	// unset.
	protected EList materializedViews;
	protected EList recycleBin;
	protected EList databaseLinks;
	protected EList packages;
	protected EList synonyms;
	protected EList publicSynonyms;
	protected EList otherUsers;
	protected EList directories;

	public OraSchemaImpl() {
		super();
	}

	protected EClass eStaticClass() {
		return OraclePackage.Literals.ORA_SCHEMA;
	}

	public EList getMaterializedViews() {
		// A resolving list only refers to its elements: adding a view changes nothing on the view,
		// and proxies are resolved when read.
		if (materializedViews == null)
			materializedViews = new EObjectResolvingEList(MaterializedView.class, this, OraclePackage.ORA_SCHEMA__MATERIALIZED_VIEWS);
		return materializedViews;
	}

	public EList getRecycleBin() {
		return recycleBinList();
	}

	// The getter and the inverse methods both use this helper, so they share one list. Its
	// opposite is the recycle-bin object's schema feature, so adding an object here sets that
	// object's schema to this schema, and removing it clears that schema.
	private EList recycleBinList() {
		if (recycleBin == null)
			recycleBin = new EObjectWithInverseResolvingEList(OraRecycleBinObj.class, this, OraclePackage.ORA_SCHEMA__RECYCLE_BIN, OraclePackage.ORA_RECYCLE_BIN_OBJ__SCHEMA);
		return recycleBin;
	}

	public EList getDatabaseLinks() {
		// In a containment list, an added link takes this schema as its container and leaves any
		// earlier container.
		if (databaseLinks == null)
			databaseLinks = new EObjectContainmentEList(OraDatabaseLink.class, this, OraclePackage.ORA_SCHEMA__DATABASE_LINKS);
		return databaseLinks;
	}

	public EList getPackages() {
		return packageList();
	}

	private EList packageList() {
		// Follows the recycleBinList pattern, with OraPackage's schema feature as the opposite
		// end.
		if (packages == null)
			packages = new EObjectWithInverseResolvingEList(OraPackage.class, this, OraclePackage.ORA_SCHEMA__PACKAGES, OraclePackage.ORA_PACKAGE__SCHEMA);
		return packages;
	}

	public EList getSynonyms() {
		if (synonyms == null)
			synonyms = new EObjectResolvingEList(Synonym.class, this, OraclePackage.ORA_SCHEMA__SYNONYMS);
		return synonyms;
	}

	public EList getPublicSynonyms() {
		if (publicSynonyms == null)
			publicSynonyms = new EObjectResolvingEList(Synonym.class, this, OraclePackage.ORA_SCHEMA__PUBLIC_SYNONYMS);
		return publicSynonyms;
	}

	public EList getOtherUsers() {
		// Accepts any DTP Schema, not only Oracle ones, and does not become their container.
		if (otherUsers == null)
			otherUsers = new EObjectResolvingEList(Schema.class, this, OraclePackage.ORA_SCHEMA__OTHER_USERS);
		return otherUsers;
	}

	public EList getDirectories() {
		if (directories == null)
			directories = new EObjectContainmentEList(OraDirectory.class, this, OraclePackage.ORA_SCHEMA__DIRECTORIES);
		return directories;
	}

	// The other end calls this when a package or recycle-bin object sets its schema to this
	// schema. basicAdd inserts without calling back to the other end, which keeps the two ends
	// from looping.
	public NotificationChain eInverseAdd(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case OraclePackage.ORA_SCHEMA__RECYCLE_BIN:
			return ((InternalEList) recycleBinList()).basicAdd(otherEnd, msgs);
		case OraclePackage.ORA_SCHEMA__PACKAGES:
			return ((InternalEList) packageList()).basicAdd(otherEnd, msgs);
		}
		return super.eInverseAdd(otherEnd, featureID, msgs);
	}

	// The containment lists are read from their fields, so those cases expect the list to exist
	// already, as it does once a child has been added to it.
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
		case OraclePackage.ORA_SCHEMA__RECYCLE_BIN:
			return ((InternalEList) recycleBinList()).basicRemove(otherEnd, msgs);
		case OraclePackage.ORA_SCHEMA__PACKAGES:
			return ((InternalEList) packageList()).basicRemove(otherEnd, msgs);
		case OraclePackage.ORA_SCHEMA__DATABASE_LINKS:
			return ((InternalEList) databaseLinks).basicRemove(otherEnd, msgs);
		case OraclePackage.ORA_SCHEMA__DIRECTORIES:
			return ((InternalEList) directories).basicRemove(otherEnd, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	// Own features go through the getters, so a reflective read creates an empty list; resolve and
	// coreType only matter for SchemaImpl's features.
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
		case OraclePackage.ORA_SCHEMA__MATERIALIZED_VIEWS:
			return getMaterializedViews();
		case OraclePackage.ORA_SCHEMA__RECYCLE_BIN:
			return getRecycleBin();
		case OraclePackage.ORA_SCHEMA__DATABASE_LINKS:
			return getDatabaseLinks();
		case OraclePackage.ORA_SCHEMA__PACKAGES:
			return getPackages();
		case OraclePackage.ORA_SCHEMA__SYNONYMS:
			return getSynonyms();
		case OraclePackage.ORA_SCHEMA__PUBLIC_SYNONYMS:
			return getPublicSynonyms();
		case OraclePackage.ORA_SCHEMA__OTHER_USERS:
			return getOtherUsers();
		case OraclePackage.ORA_SCHEMA__DIRECTORIES:
			return getDirectories();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	// Replaces a list's contents, and newValue must be a Collection. On the two-way lists,
	// clearing detaches each old element's schema and adding sets it to this schema. On the
	// containment lists, the old children lose this schema as their container.
	public void eSet(int featureID, Object newValue) {
		EList list = ownList(featureID);
		if (list == null) {
			super.eSet(featureID, newValue);
			return;
		}
		list.clear();
		list.addAll((Collection) newValue);
	}

	// Unsetting empties the list and keeps it, which eIsSet then reports as unset.
	public void eUnset(int featureID) {
		EList list = ownList(featureID);
		if (list == null)
			super.eUnset(featureID);
		else
			list.clear();
	}

	// Reads the fields so that a query never creates a list.
	public boolean eIsSet(int featureID) {
		switch (featureID) {
		case OraclePackage.ORA_SCHEMA__MATERIALIZED_VIEWS:
			return materializedViews != null && !materializedViews.isEmpty();
		case OraclePackage.ORA_SCHEMA__RECYCLE_BIN:
			return recycleBin != null && !recycleBin.isEmpty();
		case OraclePackage.ORA_SCHEMA__DATABASE_LINKS:
			return databaseLinks != null && !databaseLinks.isEmpty();
		case OraclePackage.ORA_SCHEMA__PACKAGES:
			return packages != null && !packages.isEmpty();
		case OraclePackage.ORA_SCHEMA__SYNONYMS:
			return synonyms != null && !synonyms.isEmpty();
		case OraclePackage.ORA_SCHEMA__PUBLIC_SYNONYMS:
			return publicSynonyms != null && !publicSynonyms.isEmpty();
		case OraclePackage.ORA_SCHEMA__OTHER_USERS:
			return otherUsers != null && !otherUsers.isEmpty();
		case OraclePackage.ORA_SCHEMA__DIRECTORIES:
			return directories != null && !directories.isEmpty();
		}
		return super.eIsSet(featureID);
	}

	/** The list of one of this class's own features, through its getter; null for DTP's. */
	private EList ownList(int featureID) {
		// This range test relies on the eight own feature ids being consecutive, from materialized
		// views to directories, which is the order OraclePackageImpl adds them in.
		if (featureID < OraclePackage.ORA_SCHEMA__MATERIALIZED_VIEWS || featureID > OraclePackage.ORA_SCHEMA__DIRECTORIES)
			return null;
		// Passing resolve true goes through the getter, so the list exists by the time eSet or
		// eUnset uses it.
		return (EList) eGet(featureID, true, true);
	}
}
