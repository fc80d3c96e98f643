/*
 * Binds a check constraint model element to an XML element and exposes its Condition and
 * ConstraintName child elements as cached Value properties. Getters load a value lazily through
 * refresh. Setters write changed text into the XML and then refresh. refreshProperty rebuilds the
 * cached Value from the XML and notifies listeners. Every read and write locks on the shared model
 * object, and removal detaches the XML element before telling the parent list or element.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.ICheckConstraint;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

public final class CheckConstraint extends ModelElementForXml implements ICheckConstraint 
{
    /**
     * Lets getXmlNode find the child path for a property; it is filled once in the static block
     * below.
     */
    private static final Map<ModelProperty, XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty, XmlPath>();

    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );
    private static final XmlPath PATH_CONDITION = new XmlPath( "Condition", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_NAME = new XmlPath( "ConstraintName", NAMESPACE_RESOLVER );

    static 
    {
        MAP_PROP_TO_XML_PATH.put( PROP_CONDITION,   PATH_CONDITION );
        MAP_PROP_TO_XML_PATH.put( PROP_NAME,        PATH_NAME );
    }

    public CheckConstraint( final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element )
    {
        // Registers this element under its DOM node with the model's XML store, which must be a
        // ModelStoreForXml or the cast fails.
        super( TYPE, parent, parentProperty, element );
        
        ( (ModelStoreForXml) this.getModel().getModelStore() ).registerModelElement( element.getDomNode(), this );
    }
    
    
    /**
     * Stays null until first read; refreshProperty rebuilds a property that is already loaded, and
     * rebuilds an unloaded one only when forced.
     */
    private Value<String> condition = null;
    
    public Value<String> getCondition()
    {
        synchronized( this.model )
        {
            if (this.condition == null)
            {
                this.refresh( PROP_CONDITION, true );
            }
            
            return this.condition;
            
        }
    }

    public void setCondition( String value ) 
    {
        synchronized( this.model )
        {
            // An empty string is stored as null, so clearing the field and never setting it
            // compare alike.
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_CONDITION.decodeKeywords( value );
            
            // The forced refresh guarantees that condition is loaded, so the comparison below
            // cannot hit a null field.
            this.refresh( PROP_CONDITION, true );
            
            // Only a real change touches the XML, so setting the current text again neither
            // validates an edit nor fires listeners.
            if( ! equal( this.condition.getText( false ), value ) )
            {
                this.validateEdit();
                
                this.getXmlElement( true ).setChildNodeText( PATH_CONDITION, value, true );
                // The unforced refresh rereads the XML text and notifies listeners, because the
                // property is now loaded.
                this.refresh( PROP_CONDITION, false );
            }
        }
    }
    
    private Value<String> name = null;
    
    public Value<String> getName()
    {
        synchronized( this.model )
        {
            if (this.name == null)
            {
                this.refresh( PROP_NAME, true );
            }
            
            return this.name;
        }
    }

    /**
     * Follows the same flow as setCondition, applied to the ConstraintName child.
     */
    public void setName( String value ) 
    {
        synchronized( this.model )
        {
            if( value != null && value.equals( "" ) )
            {
                value = null;
            }
            
            value = PROP_NAME.decodeKeywords( value );
            
            this.refresh( PROP_NAME, true );
            
            if( ! equal( this.name.getText( false ), value ) )
            {
                this.validateEdit();
                
                this.getXmlElement( true ).setChildNodeText( PATH_NAME, value, true );
                this.refresh( PROP_NAME, false );
            }
        }
    }
    
    @Override
    protected void refreshProperty( ModelProperty property, boolean force ) 
    {
        synchronized( this.model )
        {
            property = property.refine( this );
                
            if( property == PROP_CONDITION )
            {
                // An unloaded property is left alone unless forced, so refreshing a property that
                // was never read does nothing.
                if( this.condition != null || force )
                {
                    final Value<String> oldValue = this.condition;
                    
                    XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_CONDITION, false ) );
                    // A missing XML element yields a null value rather than an error.
                    this.condition = new Value<String>( this, PROP_CONDITION, PROP_CONDITION.encodeKeywords( val ) );
                    this.condition.init();

                    final boolean propertyEnabledStatusChanged = this.refreshPropertyEnabledStatus( PROP_CONDITION );
                    
                    // A first load has no old value and raises no change event.
                    if( oldValue != null )
                    {
                        // An equal rebuilt Value is dropped in favour of the old instance, so the
                        // identity check below catches only real content changes.
                        if( this.condition.equals( oldValue ) )
                        {
                            this.condition = oldValue;
                        }
                        
                        // Listeners fire when the text changed or when the property's enabled
                        // status flipped.
                        if( this.condition != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( PROP_CONDITION );
                        }
                    }
                }
            }
            else if( property == PROP_NAME )
            {
                // Mirrors the Condition branch for the name property.
                if( this.name != null || force )
                {
                    final Value<String> oldValue = this.name;
                    
                    XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_NAME, false ) );
                    this.name = new Value<String>( this, PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();

                    final boolean propertyEnabledStatusChanged = this.refreshPropertyEnabledStatus( PROP_NAME );
                    
                    if( oldValue != null )
                    {
                        if( this.name.equals( oldValue ) )
                        {
                            this.name = oldValue;
                        }
                        
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( PROP_NAME );
                        }
                    }
                }
            }
        }
    }
    
    @Override
    public void remove() 
    {
        synchronized( this.model )
        {
            final XmlElement element = this.getXmlElement( false );
            
            // When no XML element is returned, removal skips the XML edit but still notifies the
            // parent.
            if( element != null )
            {
                this.validateEdit();
                element.remove();
            }
        }
        
        // Parent notification happens outside the model lock: a list parent handles the removal
        // event, and any other parent refreshes the property that holds this element.
        final IModelParticle parent = this.getParent();
        
        if( parent != null )
        {
            if( parent instanceof ModelElementList<?> )
            {
                ( (ModelElementList<?>) parent ).handleElementRemovedEvent();
            }
            else
            {
                ( (IModelElement) parent ).refresh( this.getParentProperty() );
            }
        }
    }

    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            property = property.refine( this );
            
            final XmlElement el = this.getXmlElement( false );
            
            if( el != null )
            {
                // Only properties in the map resolve to a node; any other property, or a missing
                // element, returns null.
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
                
                if( path != null )
                {
                    return el.getChildNode( path, false );
                }
            }
            
            return null;
        }
    }
}
