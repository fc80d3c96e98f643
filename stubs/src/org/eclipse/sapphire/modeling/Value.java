// Stand-in for Sapphire 0.x modeling (org.eclipse.sapphire.modeling), which no registry serves:
// only what the create-new-table operation model calls, written from those callers.
package org.eclipse.sapphire.modeling;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.sapphire.modeling.annotations.DefaultValue;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProvider;
import org.eclipse.sapphire.modeling.annotations.DefaultValueProviderImpl;
import org.eclipse.sapphire.modeling.annotations.ModelPropertyValidator;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.NumericRange;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesFromModel;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProvider;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProviderImpl;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.annotations.Validators;
import org.eclipse.sapphire.modeling.serialization.ValueSerializationService;

/**
 * One reading of a value property: the stored text and the default text taken when the value is
 * initialized (so a @DependsOn refresh brings a new default). Content is the text typed through
 * ValueSerializationService. Validation is computed on each call from the current model.
 */
public final class Value<T>
{
    private final IModelElement parent;
    private final ValueProperty property;
    private final String text;
    private String defaultText;

    public Value( final IModelElement parent, final ValueProperty property, final String text )
    {
        this.parent = parent;
        this.property = property;
        this.text = text;
    }

    /**
     * Takes the default: @DefaultValue text, else what the @DefaultValueProvider gives.
     */
    public void init()
    {
        final DefaultValue dv = this.property.getAnnotation( DefaultValue.class );

        if( dv != null )
        {
            this.defaultText = dv.value();
        }
        else
        {
            final DefaultValueProvider dvp = this.property.getAnnotation( DefaultValueProvider.class );

            if( dvp != null )
            {
                final DefaultValueProviderImpl provider = ModelElement.instantiate( dvp.impl() );
                provider.init( this.parent, this.property );
                this.defaultText = provider.getDefaultValue();
            }
        }
    }

    public IModelElement getParent()
    {
        return this.parent;
    }

    public IModel getModel()
    {
        return this.parent.getModel();
    }

    public ValueProperty getProperty()
    {
        return this.property;
    }

    public String getText()
    {
        return getText( true );
    }

    public String getText( final boolean useDefaultValue )
    {
        return ( this.text == null && useDefaultValue ? this.defaultText : this.text );
    }

    @SuppressWarnings( "unchecked" )
    public T getContent()
    {
        return (T) this.parent.service( ValueSerializationService.class ).decode( this.property, getText() );
    }

    /**
     * The values offered by the property's @PossibleValuesProvider or @PossibleValuesFromModel.
     */
    public SortedSet<String> getPossibleValues()
    {
        final PossibleValuesProvider pvp = this.property.getAnnotation( PossibleValuesProvider.class );

        if( pvp != null )
        {
            return provider( pvp ).getPossibleValues();
        }

        final SortedSet<String> values = new TreeSet<String>();
        final PossibleValuesFromModel pvm = this.property.getAnnotation( PossibleValuesFromModel.class );

        if( pvm != null )
        {
            for( Value<?> v : ( (ModelElement) this.parent ).values( pvm.path() ) )
            {
                if( v.getText() != null )
                {
                    values.add( v.getText() );
                }
            }
        }

        return values;
    }

    /**
     * A disabled property is valid. Otherwise: @NonNullValue; for a text, that it converts to the
     * property's type, @NumericRange, the possible values; then every @Validator, null or not.
     */
    @SuppressWarnings( { "unchecked", "rawtypes" } )
    public IStatus validate()
    {
        if( ! this.parent.isPropertyEnabled( this.property ) )
        {
            return Status.OK_STATUS;
        }

        final SapphireMultiStatus st = new SapphireMultiStatus();
        final String txt = getText();

        if( txt == null )
        {
            if( this.property.hasAnnotation( NonNullValue.class ) )
            {
                st.add( SapphireMultiStatus.problem( this.property.getLabel() + " must be specified." ) ); //$NON-NLS-1$
            }
        }
        else if( getContent() == null )
        {
            st.add( SapphireMultiStatus.problem( "\"" + txt + "\" is not a valid " //$NON-NLS-1$ //$NON-NLS-2$
                                                + this.property.getTypeClass().getSimpleName().toLowerCase() + " for " //$NON-NLS-1$
                                                + this.property.getLabel().toLowerCase() + "." ) ); //$NON-NLS-1$
        }
        else
        {
            final NumericRange range = this.property.getAnnotation( NumericRange.class );

            if( range != null && getContent() instanceof Integer )
            {
                final int n = (Integer) getContent();

                if( range.min().length() > 0 && n < Integer.parseInt( range.min() ) )
                {
                    st.add( SapphireMultiStatus.problem( this.property.getLabel() + " must be at least " + range.min() + "." ) ); //$NON-NLS-1$ //$NON-NLS-2$
                }
                else if( range.max().length() > 0 && n > Integer.parseInt( range.max() ) )
                {
                    st.add( SapphireMultiStatus.problem( this.property.getLabel() + " must be at most " + range.max() + "." ) ); //$NON-NLS-1$ //$NON-NLS-2$
                }
            }

            final PossibleValuesProvider pvp = this.property.getAnnotation( PossibleValuesProvider.class );
            final PossibleValuesFromModel pvm = this.property.getAnnotation( PossibleValuesFromModel.class );

            if( pvp != null || pvm != null )
            {
                final PossibleValuesProviderImpl provider = ( pvp == null ? null : provider( pvp ) );
                final boolean caseSensitive = ( provider == null || provider.isCaseSensitive() );
                boolean found = false;

                for( String possible : ( provider == null ? getPossibleValues() : provider.getPossibleValues() ) )
                {
                    found = found || ( caseSensitive ? possible.equals( txt ) : possible.equalsIgnoreCase( txt ) );
                }

                if( ! found )
                {
                    String msg = ( provider == null ? null : provider.getInvalidValueMessage( txt ) );

                    if( msg == null )
                    {
                        msg = ( pvp != null ? pvp.invalidValueMessage() : pvm.invalidValueMessage() );
                        msg = ( msg.length() == 0 ? "\"{0}\" is not among the possible values of " + this.property.getLabel().toLowerCase() + "." : msg ); //$NON-NLS-1$ //$NON-NLS-2$
                        msg = msg.replace( "{0}", txt ); //$NON-NLS-1$
                    }

                    st.add( SapphireMultiStatus.problem( msg ) );
                }
            }
        }

        final List<Validator> validators = new ArrayList<Validator>();
        final Validator one = this.property.getAnnotation( Validator.class );
        final Validators many = this.property.getAnnotation( Validators.class );

        if( one != null )
        {
            validators.add( one );
        }

        if( many != null )
        {
            validators.addAll( java.util.Arrays.asList( many.value() ) );
        }

        for( Validator v : validators )
        {
            final ModelPropertyValidator validator = ModelElement.instantiate( v.impl() );
            st.addLeaves( validator.validate( this ) );
        }

        return st.collapse();
    }

    private PossibleValuesProviderImpl provider( final PossibleValuesProvider pvp )
    {
        final PossibleValuesProviderImpl provider = ModelElement.instantiate( pvp.impl() );
        provider.init( this.parent, this.property );
        return provider;
    }

    /**
     * Equal when they read the same property of the same element with the same text and default.
     */
    @Override
    public boolean equals( final Object obj )
    {
        if( obj instanceof Value<?> )
        {
            final Value<?> v = (Value<?>) obj;
            return v.parent == this.parent && v.property == this.property
                   && ModelElement.equal( v.text, this.text ) && ModelElement.equal( v.defaultText, this.defaultText );
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        return this.property.hashCode() ^ ( this.text == null ? 0 : this.text.hashCode() );
    }

    /**
     * The text, default included.
     */
    @Override
    public String toString()
    {
        return getText();
    }
}
