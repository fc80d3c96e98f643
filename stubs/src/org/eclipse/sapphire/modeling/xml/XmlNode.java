// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.w3c.dom.Node;

/**
 * Wraps a DOM node; two wrappers of the same node are equal.
 */
public abstract class XmlNode
{
    public abstract Node getDomNode();

    public String getText()
    {
        return getDomNode().getTextContent();
    }

    public void remove()
    {
        final Node node = getDomNode();

        if( node.getParentNode() != null )
        {
            node.getParentNode().removeChild( node );
        }
    }

    @Override
    public boolean equals( final Object obj )
    {
        return obj instanceof XmlNode && ( (XmlNode) obj ).getDomNode() == getDomNode();
    }

    @Override
    public int hashCode()
    {
        return System.identityHashCode( getDomNode() );
    }
}
