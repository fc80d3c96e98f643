package oracle.eclipse.tools.database.connectivity.operations.internal;

import org.eclipse.osgi.util.NLS;

/**
 * Messages of OracleNameValidator. Each public static field name is a message key, filled from the
 * bundle named after this class; {0} is the name checked.
 */
public class NameValidatorResources extends NLS
{
    public static String nameTooLong;
    public static String nameStartsWithIllegalChar;
    public static String nameContainsIllegalChar;
    public static String reservedWord;
    public static String nameInUse;

    static
    {
        initializeMessages( NameValidatorResources.class.getName(), NameValidatorResources.class );
    }
}
