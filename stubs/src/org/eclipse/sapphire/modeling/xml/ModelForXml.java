// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.ModelStore;

/**
 * A root model over the document of a ModelStoreForXml; its XML element is the document's root
 * element, made on first need by the root element controller.
 */
public abstract class ModelForXml extends ModelElementForXml implements IModelForXml
{
    private final ModelStoreForXml modelStore;
    private RootElementController rootElementController;

    protected ModelForXml( final ModelElementType type, final ModelStoreForXml modelStore )
    {
        super( type, null, null, null );
        this.modelStore = modelStore;
    }

    public ModelStore getModelStore()
    {
        return this.modelStore;
    }

    protected abstract RootElementController createRootElementController();

    @Override
    public XmlElement getXmlElement( final boolean createIfNecessary )
    {
        synchronized( this.model )
        {
            if( this.rootElementController == null )
            {
                this.rootElementController = createRootElementController();
            }

            return this.rootElementController.getRootElement( this.modelStore, createIfNecessary );
        }
    }
}
