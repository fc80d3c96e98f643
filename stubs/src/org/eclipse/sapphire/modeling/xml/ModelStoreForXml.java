// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.ModelStore;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Holds a model's data in an XML DOM document (in memory) and knows which element wraps which
 * DOM node.
 */
public class ModelStoreForXml extends ModelStore
{
    private final Document document;
    private final Map<Node,IModelElement> elements = new IdentityHashMap<Node,IModelElement>();
    private IModelForXml root;

    /**
     * An empty document.
     */
    public ModelStoreForXml()
    {
        try
        {
            this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch( ParserConfigurationException e )
        {
            throw new IllegalStateException( e );
        }
    }

    public Document getDomDocument()
    {
        return this.document;
    }

    public void registerRootModelElement( final IModelForXml root )
    {
        this.root = root;
    }

    public void registerModelElement( final Node node, final IModelElement element )
    {
        this.elements.put( node, element );
    }

    public IModelElement getModelElement( final Node node )
    {
        return this.elements.get( node );
    }
}
