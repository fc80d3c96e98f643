/*
 * Exposes localized UI strings as static fields that Eclipse NLS fills in when the class is first
 * loaded. The static initializer binds each field to the key of the same name in the
 * dbtools_connectivity bundle, so a field's name must match a key. The strings cover the DDL
 * generation options and their descriptions, a general error message and the save-changes dialog
 * title.
 */
package oracle.eclipse.tools.database.connectivity;

import org.eclipse.osgi.util.NLS;

public class DBToolsMessages {
	public static String unableToGetViewSource;
	public static String unableToGetSource;
    
    public static String  generatePackageSpecificationOption;
    public static String  generatePackageSpecificationOptionDesc;
    public static String  generatePackageBodyOption;
    public static String  generatePackageBodyOptionDesc;
    public static String  generateSequenceOption;
    public static String  generateSequenceOptionDesc;
    public static String  generateSynonymOption;
    public static String  generateSynonymOptionDesc;
    public static String  generatePublicSynonymOption;
    public static String  generatePublicSynonymOptionDesc;
    public static String  generateDatabaseLinkOption;
    public static String  generateDatabaseLinkOptionDesc;
    public static String  generateUserDefinedType;
    public static String  generateUserDefinedTypeDesc;
    public static String errorMsg;
    public static String saveChangeDlgTitle;
    
	static {
		// initialize resource bundles
		NLS.initializeMessages("dbtools_connectivity", DBToolsMessages.class);  //$NON-NLS-1$
	}
}
