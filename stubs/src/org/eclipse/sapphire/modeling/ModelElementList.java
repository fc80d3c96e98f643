// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;
import org.eclipse.sapphire.modeling.annotations.NoDuplicates;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.annotations.Validators;

/**
 * The elements of a list property, read through its controller. refresh() re-reads them and, when
 * they changed, notifies the owner's listeners and dependents.
 */
public final class ModelElementList<T extends IModelElement> extends AbstractList<T> implements IModelParticle
{
    private final IModelElement parent;
    private final ListProperty property;
    private ModelElementListController<T> controller;
    private List<T> elements = Collections.emptyList();
    private boolean loaded;

    public ModelElementList( final IModelElement parent, final ListProperty property )
    {
        this.parent = parent;
        this.property = property;
    }

    public void init( final ModelElementListController<T> controller )
    {
        this.controller = controller;
    }

    public IModelElement getParent()
    {
        return this.parent;
    }

    public ListProperty getParentProperty()
    {
        return this.property;
    }

    public IModel getModel()
    {
        return this.parent.getModel();
    }

    public <P> P findNearestParticle( final Class<P> particleType )
    {
        return particleType.isInstance( this ) ? particleType.cast( this ) : this.parent.findNearestParticle( particleType );
    }

    /**
     * True when the elements changed and listeners were notified. The first reading never notifies.
     */
    public boolean refresh()
    {
        synchronized( getModel() )
        {
            final List<T> fresh = this.controller.refresh();

            if( ! this.loaded )
            {
                this.loaded = true;
                this.elements = fresh;
                return false;
            }

            if( fresh.equals( this.elements ) )
            {
                return false;
            }

            for( T old : this.elements )
            {
                if( ! fresh.contains( old ) )
                {
                    old.dispose();
                }
            }

            this.elements = fresh;
            ( (ModelElement) this.parent ).notifyPropertyChangeListeners( this.property );
            return true;
        }
    }

    public void handleElementRemovedEvent()
    {
        refresh();
    }

    /**
     * Adds an element of the list's @Type.
     */
    public T addNewElement()
    {
        return addNewElement( ModelElementType.getModelElementType( this.property.getTypeClass() ) );
    }

    public T addNewElement( final ModelElementType type )
    {
        synchronized( getModel() )
        {
            final T element = this.controller.createNewElement( type );
            refresh();
            return element;
        }
    }

    @Override
    public T get( final int index )
    {
        return this.elements.get( index );
    }

    @Override
    public int size()
    {
        return this.elements.size();
    }

    @Override
    public T remove( final int index )
    {
        final T element = get( index );
        ( (IRemovable) element ).remove();
        return element;
    }

    @Override
    public void clear()
    {
        for( T element : new ArrayList<T>( this.elements ) )
        {
            ( (IRemovable) element ).remove();
        }
    }

    /**
     * Equality is identity, as for the elements (List.equals would compare contents).
     */
    @Override
    public boolean equals( final Object obj )
    {
        return this == obj;
    }

    @Override
    public int hashCode()
    {
        return System.identityHashCode( this );
    }

    /**
     * The list's @Validator(s) and @NoDuplicates, then every element. A disabled list is valid.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public IStatus validate()
    {
        if( ! this.parent.isPropertyEnabled( this.property ) )
        {
            return Status.OK_STATUS;
        }

        final SapphireMultiStatus st = new SapphireMultiStatus();
        final List<Validator> validators = new ArrayList<Validator>();

        if( this.property.getAnnotation( Validator.class ) != null )
        {
            validators.add( this.property.getAnnotation( Validator.class ) );
        }

        if( this.property.getAnnotation( Validators.class ) != null )
        {
            validators.addAll( java.util.Arrays.asList( this.property.getAnnotation( Validators.class ).value() ) );
        }

        for( Validator v : validators )
        {
            final ModelPropertyValidator validator = ModelElement.instantiate( v.impl() );
            st.addLeaves( validator.validate( this ) );
        }

        if( this.property.hasAnnotation( NoDuplicates.class ) )
        {
            final List<String> seen = new ArrayList<String>();

            for( T element : this.elements )
            {
                final String key = key( (ModelElement) element );

                if( seen.contains( key ) )
                {
                    st.add( SapphireMultiStatus.problem( this.property.getLabel() + " contains \"" + key + "\" more than once." ) ); //$NON-NLS-1$ //$NON-NLS-2$
                    break;
                }

                seen.add( key );
            }
        }

        for( T element : this.elements )
        {
            st.addLeaves( element.validate() );
        }

        return st.collapse();
    }

    /**
     * The texts of the element's value properties, which must not repeat within the list.
     */
    private static String key( final ModelElement element )
    {
        final StringBuilder key = new StringBuilder();

        for( ModelProperty p : element.getModelElementType().getProperties() )
        {
            if( p instanceof ValueProperty )
            {
                key.append( key.length() > 0 ? ", " : "" ).append( ( (Value<?>) element.read( p ) ).getText() ); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        return key.toString();
    }
}
