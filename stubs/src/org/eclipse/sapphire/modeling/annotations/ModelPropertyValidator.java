// Stand-in for Sapphire 0.x modeling annotations (org.eclipse.sapphire.modeling.annotations), which no
// registry serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.annotations;

import org.eclipse.core.runtime.IStatus;

/**
 * Named in @Validator; validates a Value or a ModelElementList.
 */
public abstract class ModelPropertyValidator<T>
{
    public abstract IStatus validate( T value );
}
