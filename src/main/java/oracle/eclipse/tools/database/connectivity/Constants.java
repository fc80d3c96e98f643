/*
 * Holds the four status strings for an object: unmodified, modified, deleted, and inserted as new.
 */
package oracle.eclipse.tools.database.connectivity;

/**
 * Constants used across Oracle Database Plugin
 */
public class Constants {
    public static final String STATUS_UNMOD = "UNMODIFIED";
    public static final String STATUS_MOD = "MODIFIED";
    public static final String STATUS_DEL = "DELETED";
    public static final String STATUS_NEW = "INSERTED";
}
