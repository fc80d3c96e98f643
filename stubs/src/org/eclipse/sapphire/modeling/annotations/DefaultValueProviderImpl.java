// Stand-in for Sapphire 0.x modeling annotations (org.eclipse.sapphire.modeling.annotations), which no
// registry serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.annotations;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * Named in @DefaultValueProvider; gives the text a value property has while none is set.
 */
public abstract class DefaultValueProviderImpl
{
    private IModelElement element;
    private ValueProperty property;

    public void init( final IModelElement element, final ValueProperty property )
    {
        this.element = element;
        this.property = property;
    }

    public IModelElement getModelElement()
    {
        return this.element;
    }

    public abstract String getDefaultValue();
}
