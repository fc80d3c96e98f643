// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

public final class ElementProperty extends ModelProperty
{
    public ElementProperty( final ModelElementType type, final String name )
    {
        super( type, name, null );
    }
}
