// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

/**
 * A path of child element names separated by "/", relative to an element.
 */
public final class XmlPath
{
    private final String[] segments;

    public XmlPath( final String path, final StandardXmlNamespaceResolver namespaceResolver )
    {
        this.segments = path.split( "/" ); //$NON-NLS-1$
    }

    String[] getSegments()
    {
        return this.segments;
    }

    @Override
    public String toString()
    {
        return String.join( "/", this.segments ); //$NON-NLS-1$
    }
}
