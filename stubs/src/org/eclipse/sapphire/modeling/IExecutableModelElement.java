// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

/**
 * A model that describes an operation and can run it.
 */
public interface IExecutableModelElement extends IModelElement
{
    IStatus execute( IProgressMonitor monitor );
    void initialize();
}
