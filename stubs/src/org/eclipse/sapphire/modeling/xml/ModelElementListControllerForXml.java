// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelElementListController;

/**
 * A list stored as child elements, with the given names, of the owner's XML element. An element
 * already wrapped (the store knows its DOM node) keeps its wrapper.
 */
public abstract class ModelElementListControllerForXml<T extends IModelElement> extends ModelElementListController<T>
{
    private final Collection<String> elementNames;

    public ModelElementListControllerForXml( final Collection<String> elementNames )
    {
        this.elementNames = elementNames;
    }

    protected abstract T wrap( XmlElement element );

    protected XmlElement getParentXmlElement( final boolean createIfNecessary )
    {
        return ( (IModelElementForXml) getModelElement() ).getXmlElement( createIfNecessary );
    }

    @Override
    @SuppressWarnings( "unchecked" )
    public List<T> refresh()
    {
        final List<T> result = new ArrayList<T>();
        final XmlElement parent = getParentXmlElement( false );

        if( parent != null )
        {
            final ModelStoreForXml store = (ModelStoreForXml) getModelElement().getModel().getModelStore();

            for( XmlElement child : parent.getChildElements() )
            {
                if( this.elementNames.contains( child.getLocalName() ) )
                {
                    final IModelElement known = store.getModelElement( child.getDomNode() );
                    result.add( known != null && known.getParent() == getList() ? (T) known : wrap( child ) );
                }
            }
        }

        return result;
    }
}
