// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

import org.eclipse.sapphire.modeling.ModelElementType;

/**
 * Namespaces of a type's XML. The types here declare none, so every name is unqualified.
 */
public class StandardXmlNamespaceResolver
{
    public StandardXmlNamespaceResolver( final ModelElementType type )
    {
    }
}
