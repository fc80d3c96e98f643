// Stand-in for Sapphire 0.x XML binding annotations (org.eclipse.sapphire.modeling.xml.annotations), which
// no registry serves: only what the create-new-table operation model uses. The generated-style classes
// hold the bindings themselves; these record them on the interfaces.
package org.eclipse.sapphire.modeling.xml.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.TYPE } )
public @interface RootXmlBinding
{
    String elementName();
    String namespace() default "";
}
