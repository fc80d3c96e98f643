// Stand-in for Sapphire 0.x modeling annotations (org.eclipse.sapphire.modeling.annotations), which no
// registry serves: only what the create-new-table operation model uses, written from its callers.
package org.eclipse.sapphire.modeling.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD } )
public @interface Validators
{
    Validator[] value();
}
