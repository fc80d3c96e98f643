// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

/**
 * Named in @PropertyListeners; told after the property's value or enablement changed.
 */
public abstract class ModelPropertyListener
{
    public abstract void handlePropertyChangedEvent( ModelPropertyChangeEvent event );
}
