package oracle.eclipse.tools.database.connectivity.operations.internal;

/**
 * Constants used to generate prefix of default constraint names
 */
public interface DefaultNamePrefix
{
    /**
     * Every prefix already ends with this separator, so the next name part is appended directly.
     */
    public final String NAME_SEPARATOR = "_"; //$NON-NLS-1$
    public final String PK_NAME_PREFIX = "PK_"; //$NON-NLS-1$
    public final String UK_NAME_PREFIX = "UK_"; //$NON-NLS-1$
    public final String INDEX_NAME_PREFIX = "IDX_"; //$NON-NLS-1$
    public final String CHECK_NAME_PREFIX = "CHK_"; //$NON-NLS-1$
    public final String FK_NAME_PREFIX = "FK_"; //$NON-NLS-1$
}
