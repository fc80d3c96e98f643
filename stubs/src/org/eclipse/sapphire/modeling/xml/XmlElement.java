// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmlElement extends XmlNode
{
    private final Element element;

    public XmlElement( final Element element )
    {
        this.element = element;
    }

    @Override
    public Element getDomNode()
    {
        return this.element;
    }

    public String getLocalName()
    {
        return this.element.getLocalName() != null ? this.element.getLocalName() : this.element.getTagName();
    }

    public List<XmlElement> getChildElements()
    {
        final List<XmlElement> children = new ArrayList<XmlElement>();

        for( Node n = this.element.getFirstChild(); n != null; n = n.getNextSibling() )
        {
            if( n instanceof Element )
            {
                children.add( new XmlElement( (Element) n ) );
            }
        }

        return children;
    }

    public XmlElement addChildElement( final String name )
    {
        final Element child = this.element.getOwnerDocument().createElement( name );
        this.element.appendChild( child );
        return new XmlElement( child );
    }

    /**
     * The first element at the path, made (with the elements on the way) when asked.
     */
    public XmlNode getChildNode( final XmlPath path, final boolean createIfNecessary )
    {
        XmlElement current = this;

        for( String name : path.getSegments() )
        {
            XmlElement next = null;

            for( XmlElement child : current.getChildElements() )
            {
                if( child.getLocalName().equals( name ) )
                {
                    next = child;
                    break;
                }
            }

            if( next == null )
            {
                if( ! createIfNecessary )
                {
                    return null;
                }

                next = current.addChildElement( name );
            }

            current = next;
        }

        return current;
    }

    /**
     * The text of the element at the path; null when it is missing or empty.
     */
    public String getChildNodeText( final XmlPath path, final boolean removeExtraWhitespace )
    {
        final XmlNode node = getChildNode( path, false );
        String text = ( node == null ? null : node.getText() );

        if( text != null && removeExtraWhitespace )
        {
            text = text.trim().replaceAll( "\\s+", " " ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return text == null || text.length() == 0 ? null : text;
    }

    /**
     * Null text removes the element at the path when asked, else empties it.
     */
    public void setChildNodeText( final XmlPath path, final String text, final boolean removeNodeOnSetIfNull )
    {
        if( text == null && removeNodeOnSetIfNull )
        {
            final XmlNode node = getChildNode( path, false );

            if( node != null )
            {
                node.remove();
            }
        }
        else
        {
            getChildNode( path, true ).getDomNode().setTextContent( text == null ? "" : text ); //$NON-NLS-1$
        }
    }
}
