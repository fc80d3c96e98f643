// Stand-in for Sapphire 0.x XML binding (org.eclipse.sapphire.modeling.xml), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling.xml;

/**
 * Finds, and on request makes, the root XML element of a model.
 */
public abstract class RootElementController
{
    public abstract XmlElement getRootElement( ModelStoreForXml store, boolean createIfNecessary );
}
