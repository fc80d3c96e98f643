// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

/**
 * The root element of a model, bound to the store that holds its data.
 */
public interface IModel extends IModelElement
{
    ModelStore getModelStore();
}
