// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.util.List;

/**
 * Reads and creates the elements of a list property in the model store.
 */
public abstract class ModelElementListController<T extends IModelElement>
{
    private IModelElement modelElement;
    private ListProperty property;
    private ModelElementList<T> list;

    public void init( final IModelElement modelElement, final ListProperty property, final ModelElementList<T> list, final String[] params )
    {
        this.modelElement = modelElement;
        this.property = property;
        this.list = list;
    }

    public void init( final IModelElement modelElement, final ListProperty property, final ModelElementList<T> list )
    {
        init( modelElement, property, list, new String[ 0 ] );
    }

    public IModelElement getModelElement()
    {
        return this.modelElement;
    }

    public ModelElementList<T> getList()
    {
        return this.list;
    }

    /**
     * The elements as the store holds them now, in order; known elements keep their wrapper.
     */
    public abstract List<T> refresh();

    public abstract T createNewElement( ModelElementType type );
}
