// Stand-in for Sapphire 0.x modeling annotations (org.eclipse.sapphire.modeling.annotations), which no
// registry serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.annotations;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;

/**
 * Named in @Enabler; says whether the property can be edited now.
 */
public abstract class EnablerImpl
{
    private IModelElement element;
    private ModelProperty property;

    public void init( final IModelElement element, final ModelProperty property )
    {
        this.element = element;
        this.property = property;
    }

    public IModelElement getModelElement()
    {
        return this.element;
    }

    public abstract boolean isEnabled();
}
