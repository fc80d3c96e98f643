// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import org.eclipse.core.runtime.IStatus;

public interface IModelElement extends IModelParticle
{
    ModelElementType getModelElementType();
    ModelProperty getParentProperty();

    /**
     * Re-reads a property that has been loaded; properties never read stay unloaded.
     */
    void refresh( ModelProperty property );
    void refresh( ModelProperty property, boolean force );

    boolean isPropertyEnabled( ModelProperty property );

    /**
     * Validates every property, element and list under this element. OK, one problem, or a
     * SapphireMultiStatus holding every problem.
     */
    IStatus validate();

    <S> S service( Class<S> serviceType );

    void dispose();
}
