// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

/**
 * Anything that sits in a model tree: elements and element lists.
 */
public interface IModelParticle
{
    IModelParticle getParent();
    IModel getModel();

    /**
     * This particle or its nearest ancestor that is an instance of the type, or null.
     */
    <T> T findNearestParticle( Class<T> particleType );
}
