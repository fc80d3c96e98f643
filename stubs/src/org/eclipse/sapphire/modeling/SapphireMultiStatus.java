// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

/**
 * Collects statuses; its severity is the worst one added.
 */
public class SapphireMultiStatus extends MultiStatus
{
    public static final String PLUGIN_ID = "org.eclipse.sapphire.modeling"; //$NON-NLS-1$

    public SapphireMultiStatus()
    {
        super( PLUGIN_ID, 0, "", null ); //$NON-NLS-1$
    }

    /**
     * Adds the leaves of a status (never the OK ones).
     */
    void addLeaves( final IStatus status )
    {
        if( status.isMultiStatus() )
        {
            for( IStatus child : status.getChildren() )
            {
                addLeaves( child );
            }
        }
        else if( ! status.isOK() )
        {
            add( status );
        }
    }

    /**
     * OK when empty, the one problem when there is one, else this.
     */
    IStatus collapse()
    {
        final IStatus[] children = getChildren();
        return children.length == 0 ? Status.OK_STATUS : ( children.length == 1 ? children[ 0 ] : this );
    }

    static IStatus problem( final String message )
    {
        return new Status( IStatus.ERROR, PLUGIN_ID, message );
    }
}
