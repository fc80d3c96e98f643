// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The root element is the document element with the given name (and namespace, when given).
 */
public class StandardRootElementController extends RootElementController
{
    private final String namespace;
    private final String elementName;

    public StandardRootElementController( final String namespace, final String schemaLocation, final String defaultPrefix, final String elementName )
    {
        this.namespace = namespace;
        this.elementName = elementName;
    }

    @Override
    public XmlElement getRootElement( final ModelStoreForXml store, final boolean createIfNecessary )
    {
        final Document document = store.getDomDocument();
        Element root = document.getDocumentElement();

        if( root == null && createIfNecessary )
        {
            root = ( this.namespace == null ? document.createElement( this.elementName ) : document.createElementNS( this.namespace, this.elementName ) );
            document.appendChild( root );
        }

        return root == null ? null : new XmlElement( root );
    }
}
