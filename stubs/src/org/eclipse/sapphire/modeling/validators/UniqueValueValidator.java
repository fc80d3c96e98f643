// Stand-in for Sapphire 0.x validators (org.eclipse.sapphire.modeling.validators), which no registry
// serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.validators;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;

/**
 * A value must not be repeated by the same property of another element of the same list.
 */
public class UniqueValueValidator extends ModelPropertyValidator<Value<?>>
{
    @Override
    public IStatus validate( final Value<?> value )
    {
        final String text = value.getText();
        final IModelElement element = value.getParent();

        if( text != null && element.getParent() instanceof ModelElementList<?> )
        {
            for( IModelElement sibling : (ModelElementList<?>) element.getParent() )
            {
                if( sibling != element && text.equals( ( (Value<?>) ( (ModelElement) sibling ).read( value.getProperty() ) ).getText() ) )
                {
                    return new Status( IStatus.ERROR, "org.eclipse.sapphire.modeling", //$NON-NLS-1$
                                       "Multiple occurrences of \"" + text + "\" were found." ); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }
        }

        return Status.OK_STATUS;
    }
}
