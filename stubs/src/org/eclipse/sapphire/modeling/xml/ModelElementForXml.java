// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElement;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelProperty;

/**
 * An element whose properties live in one XML element.
 */
public abstract class ModelElementForXml extends ModelElement implements IModelElementForXml
{
    private final XmlElement element;

    protected ModelElementForXml( final ModelElementType type, final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element )
    {
        super( type, parent, parentProperty );
        this.element = element;
    }

    public XmlElement getXmlElement( final boolean createIfNecessary )
    {
        return this.element;
    }
}
