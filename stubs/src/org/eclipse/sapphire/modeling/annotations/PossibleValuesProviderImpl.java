// Stand-in for Sapphire 0.x modeling annotations (org.eclipse.sapphire.modeling.annotations), which no
// registry serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.annotations;

import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ValueProperty;

/**
 * Named in @PossibleValuesProvider; a value outside the possible values is invalid.
 */
public abstract class PossibleValuesProviderImpl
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

    protected abstract void fillPossibleValues( SortedSet<String> values );

    public final SortedSet<String> getPossibleValues()
    {
        final SortedSet<String> values = new TreeSet<String>();
        fillPossibleValues( values );
        return values;
    }

    /**
     * Null: the annotation's invalidValueMessage is used.
     */
    public String getInvalidValueMessage( final String invalidValue )
    {
        return null;
    }

    public boolean isCaseSensitive()
    {
        return true;
    }
}
