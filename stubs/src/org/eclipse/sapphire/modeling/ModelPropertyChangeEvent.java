// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

public class ModelPropertyChangeEvent
{
    private final IModelElement element;
    private final ModelProperty property;

    public ModelPropertyChangeEvent( final IModelElement element, final ModelProperty property )
    {
        this.element = element;
        this.property = property;
    }

    public IModelElement getModelElement()
    {
        return this.element;
    }
}
