// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

public final class ValueProperty extends ModelProperty
{
    public ValueProperty( final ModelElementType type, final String name )
    {
        super( type, name, null );
    }

    /**
     * Refines an inherited property in a sub-type: same name, its annotations added to the base's.
     */
    public ValueProperty( final ModelElementType type, final ValueProperty baseProperty )
    {
        super( type, baseProperty.getName(), baseProperty );
    }
}
