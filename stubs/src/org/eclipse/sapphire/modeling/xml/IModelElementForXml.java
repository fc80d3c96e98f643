// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelProperty;

public interface IModelElementForXml extends IModelElement
{
    XmlElement getXmlElement( boolean createIfNecessary );

    /**
     * The XML node holding a property, or null.
     */
    XmlNode getXmlNode( ModelProperty property );
}
