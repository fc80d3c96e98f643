/*
 * Keeps ten column properties as the text of child elements under one XML element, using the
 * Sapphire XML model base class. Each getter loads its cached Value the first time by forcing
 * refreshProperty. refreshProperty reads the child text and builds a new Value. It keeps the old
 * instance when nothing changed and notifies listeners when the text or the enabled state changed.
 * Each setter normalizes its input and forces a refresh to compare with the stored text. Only when
 * the two differ does it check the edit, write the child text and refresh again. All of this runs
 * while holding the shared model object's lock, and getXmlNode uses a static property-to-path
 * table to hand out the backing nodes.
 */
package oracle.eclipse.tools.database.connectivity.operations.internal;

import java.util.HashMap;
import java.util.Map;

import oracle.eclipse.tools.database.connectivity.operations.IColumnDescriptor;

import org.eclipse.sapphire.modeling.IModelElement;
import org.eclipse.sapphire.modeling.IModelParticle;
import org.eclipse.sapphire.modeling.ModelElementList;
import org.eclipse.sapphire.modeling.ModelProperty;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.serialization.ValueSerializationService;
import org.eclipse.sapphire.modeling.xml.ModelElementForXml;
import org.eclipse.sapphire.modeling.xml.ModelStoreForXml;
import org.eclipse.sapphire.modeling.xml.StandardXmlNamespaceResolver;
import org.eclipse.sapphire.modeling.xml.XmlElement;
import org.eclipse.sapphire.modeling.xml.XmlNode;
import org.eclipse.sapphire.modeling.xml.XmlPath;

/**
 * Each property has four parts here: a cached Value field, an XmlPath constant, an entry in
 * MAP_PROP_TO_XML_PATH and a branch in refreshProperty. Adding or renaming a property needs all
 * four kept in step, or it will load, write or resolve inconsistently.
 */
public final class ColumnDescriptor extends ModelElementForXml implements IColumnDescriptor
{
    /**
     * Filled once by the second static block and read only by getXmlNode. A property missing from
     * it makes getXmlNode return null even when the XML child exists.
     */
    private static final Map<ModelProperty,XmlPath> MAP_PROP_TO_XML_PATH = new HashMap<ModelProperty,XmlPath>();
    /**
     * Assigned in the static block below instead of inline, but it must still exist before any
     * PATH_ constant is built.
     */
    private static final StandardXmlNamespaceResolver NAMESPACE_RESOLVER;

    /**
     * Static initializers run in textual order, so this block has to stay above the PATH_
     * constants. If it moved below them, every path would be built with a null resolver.
     */
    static
    {
        // Built from the element type TYPE, and shared by every path below so that all child names
        // resolve the same way.
        NAMESPACE_RESOLVER = new StandardXmlNamespaceResolver( TYPE );
    }

    /**
     * Child element names relative to this column's own XML element, one per property. Both the
     * setters and refreshProperty use the same constant, so a rename here moves reads and writes
     * together.
     */
    private static final XmlPath PATH_DEFAULT_VALUE = new XmlPath( "DefaultValue", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_INTERVAL_DAY_FRACTIONAL_PRECISION = new XmlPath( "IntervalDayFractionalPrecision", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_INTERVAL_DAY_PRECISION = new XmlPath( "IntervalDayPrecision", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_INTERVAL_YEAR_PRECISION = new XmlPath( "IntervalYearPrecision", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_NAME = new XmlPath( "Name", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_NOTNULL = new XmlPath( "NotNull", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_PRECISION = new XmlPath( "Precision", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_SCALE = new XmlPath( "Scale", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_SIZE = new XmlPath( "Size", NAMESPACE_RESOLVER );
    private static final XmlPath PATH_TYPE = new XmlPath( "Type", NAMESPACE_RESOLVER );

    /**
     * Runs after the PATH_ constants above have been initialized, so each map entry gets a
     * non-null path.
     */
    static
    {
        MAP_PROP_TO_XML_PATH.put( PROP_DEFAULT_VALUE, PATH_DEFAULT_VALUE );
        MAP_PROP_TO_XML_PATH.put( PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, PATH_INTERVAL_DAY_FRACTIONAL_PRECISION );
        MAP_PROP_TO_XML_PATH.put( PROP_INTERVAL_DAY_PRECISION, PATH_INTERVAL_DAY_PRECISION );
        MAP_PROP_TO_XML_PATH.put( PROP_INTERVAL_YEAR_PRECISION, PATH_INTERVAL_YEAR_PRECISION );
        MAP_PROP_TO_XML_PATH.put( PROP_NAME, PATH_NAME );
        MAP_PROP_TO_XML_PATH.put( PROP_NOTNULL, PATH_NOTNULL );
        MAP_PROP_TO_XML_PATH.put( PROP_PRECISION, PATH_PRECISION );
        MAP_PROP_TO_XML_PATH.put( PROP_SCALE, PATH_SCALE );
        MAP_PROP_TO_XML_PATH.put( PROP_SIZE, PATH_SIZE );
        MAP_PROP_TO_XML_PATH.put( PROP_TYPE, PATH_TYPE );
    }

    /**
     * Cached values, where null means "never loaded". The getters treat null as a reason to force
     * a refresh, and refreshProperty skips unforced refreshes while the field is still null.
     */
    private Value<String> defaultValue = null;
    private Value<Integer> intervalDayFractionalPrecision = null;
    private Value<Integer> intervalDayPrecision = null;
    private Value<Integer> intervalYearPrecision = null;
    private Value<String> name = null;
    private Value<Boolean> notnull = null;
    private Value<Integer> precision = null;
    private Value<Integer> scale = null;
    private Value<Integer> size = null;
    private Value<String> type = null;

    /**
     * Registers the DOM node with the model store so the store can map the node back to this
     * element object. The cast assumes the store is a ModelStoreForXml, and any other store fails
     * with ClassCastException.
     */
    public ColumnDescriptor( final IModelParticle parent, final ModelProperty parentProperty, final XmlElement element )
    {
        super( TYPE, parent, parentProperty, element );
        ( (ModelStoreForXml) this.getModel().getModelStore() ).registerModelElement( element.getDomNode(), this );
    }

    /**
     * Returns the cached Value after the first call. refreshProperty replaces the field when the
     * XML changes, so callers should re-read it instead of holding on to an old instance.
     */
    public Value<String> getDefaultValue()
    {
        // Locks on the model rather than on this object, so the null check and the load are atomic
        // with respect to setters on any element of the same model.
        synchronized( this.model )
        {
            if( this.defaultValue == null )
            {
                // Forced because the field is null; an unforced refresh would skip this property
                // and the getter would return null.
                refresh( IColumnDescriptor.PROP_DEFAULT_VALUE, true );
            }

            return this.defaultValue;
        }
    }

    /**
     * Writes only when the normalized input differs from the stored text. For example, calling
     * setDefaultValue("0") when the child already reads "0" ends after the forced refresh, with no
     * edit check, write or event.
     */
    public void setDefaultValue( String defaultValue )
    {
        synchronized( this.model )
        {
            {
                // An empty string is treated like null, so clearing an editor field and passing
                // null reach the comparison below as the same input.
                if( ( defaultValue != null ) && ( defaultValue.equals( "" ) ) )
                {
                    defaultValue = null;
                }

                // Reverses the keyword encoding that refreshProperty applies when it builds the
                // Value, so the comparison and the write both use stored text rather than keyword
                // text.
                defaultValue = PROP_DEFAULT_VALUE.decodeKeywords( defaultValue );
            }

            // Forced so the comparison sees the current XML text even if this property has never
            // been read. It also guarantees the field is non-null on the next line.
            refresh( IColumnDescriptor.PROP_DEFAULT_VALUE, true );

            // getText(false) is the Value's stored text, which is compared with the decoded input.
            // When they match, the method returns without touching the XML.
            if( ! equal( this.defaultValue.getText( false ), defaultValue ) )
            {
                // Runs before the write, so if it throws, the XML and the cached Value stay as
                // they were.
                validateEdit();

                // Passes true, while the read path in refreshProperty passes false and copes with
                // a null result; the setter needs an element to write into.
                final XmlElement element = this.getXmlElement( true );

                element.setChildNodeText( PATH_DEFAULT_VALUE, defaultValue, true );

                // An unforced refresh is enough because the forced one above left the field
                // non-null. It rebuilds the Value from the new text, and because that text
                // differs, listeners are notified.
                refresh( IColumnDescriptor.PROP_DEFAULT_VALUE, false );
            }
        }
    }

    /**
     * Lazily loaded like the other getters. The Value holds the stored text, and the Integer view
     * comes from that Value rather than from this class.
     */
    public Value<Integer> getIntervalDayFractionalPrecision()
    {
        synchronized( this.model )
        {
            if( this.intervalDayFractionalPrecision == null )
            {
                refresh( IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, true );
            }

            return this.intervalDayFractionalPrecision;
        }
    }

    /**
     * Text overload that the Integer overload below delegates to. It applies the same sequence:
     * empty to null, decode keywords, forced refresh, compare, then check, write and refresh.
     */
    public void setIntervalDayFractionalPrecision( String intervalDayFractionalPrecision )
    {
        synchronized( this.model )
        {
            {
                // Empty input clears, just as null does.
                if( ( intervalDayFractionalPrecision != null ) && ( intervalDayFractionalPrecision.equals( "" ) ) )
                {
                    intervalDayFractionalPrecision = null;
                }

                intervalDayFractionalPrecision = PROP_INTERVAL_DAY_FRACTIONAL_PRECISION.decodeKeywords( intervalDayFractionalPrecision );
            }

            // Loads the current stored text so the comparison below does not run against a null
            // field.
            refresh( IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, true );

            // Text comparison, so inputs like "5" and "05" count as different even if both parse
            // to the same number.
            if( ! equal( this.intervalDayFractionalPrecision.getText( false ), intervalDayFractionalPrecision ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                // Written as text, so any parsing or validation of the number happens when the
                // Value is rebuilt, not here.
                element.setChildNodeText( PATH_INTERVAL_DAY_FRACTIONAL_PRECISION, intervalDayFractionalPrecision, true );

                // Picks up the text just written and notifies listeners.
                refresh( IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, false );
            }
        }
    }

    /**
     * Encodes the number with this element's ValueSerializationService and passes the text on. A
     * null argument skips encoding and reaches the text setter as null, which clears the property
     * only if text was stored.
     */
    public void setIntervalDayFractionalPrecision( final Integer intervalDayFractionalPrecision )
    {
        this.setIntervalDayFractionalPrecision( ( intervalDayFractionalPrecision != null ) ? this.service( ValueSerializationService.class ).encode( PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, intervalDayFractionalPrecision ) : null );
    }

    /**
     * Same lazy load as the other getters, for the day precision.
     */
    public Value<Integer> getIntervalDayPrecision()
    {
        synchronized( this.model )
        {
            if( this.intervalDayPrecision == null )
            {
                refresh( IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION, true );
            }

            return this.intervalDayPrecision;
        }
    }

    /**
     * Normalizes, compares and writes exactly like setIntervalDayFractionalPrecision, but against
     * the IntervalDayPrecision child.
     */
    public void setIntervalDayPrecision( String intervalDayPrecision )
    {
        synchronized( this.model )
        {
            {
                if( ( intervalDayPrecision != null ) && ( intervalDayPrecision.equals( "" ) ) )
                {
                    intervalDayPrecision = null;
                }

                intervalDayPrecision = PROP_INTERVAL_DAY_PRECISION.decodeKeywords( intervalDayPrecision );
            }

            // Forced refresh before the comparison, which the unforced refresh on the change path
            // relies on.
            refresh( IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION, true );

            if( ! equal( this.intervalDayPrecision.getText( false ), intervalDayPrecision ) )
            {
                // Runs only when a write will follow; unchanged input never triggers an edit
                // check.
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                element.setChildNodeText( PATH_INTERVAL_DAY_PRECISION, intervalDayPrecision, true );

                refresh( IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION, false );
            }
        }
    }

    /**
     * Integer convenience overload that keeps serialization in one service instead of formatting
     * numbers here.
     */
    public void setIntervalDayPrecision( final Integer intervalDayPrecision )
    {
        this.setIntervalDayPrecision( ( intervalDayPrecision != null ) ? this.service( ValueSerializationService.class ).encode( PROP_INTERVAL_DAY_PRECISION, intervalDayPrecision ) : null );
    }

    /**
     * Lazy load for the year precision. It returns the same instance until refreshProperty sees
     * different text or the field is rebuilt.
     */
    public Value<Integer> getIntervalYearPrecision()
    {
        synchronized( this.model )
        {
            if( this.intervalYearPrecision == null )
            {
                refresh( IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION, true );
            }

            return this.intervalYearPrecision;
        }
    }

    /**
     * Same normalize, compare and write path as the other setters, targeting the
     * IntervalYearPrecision child.
     */
    public void setIntervalYearPrecision( String intervalYearPrecision )
    {
        synchronized( this.model )
        {
            {
                if( ( intervalYearPrecision != null ) && ( intervalYearPrecision.equals( "" ) ) )
                {
                    intervalYearPrecision = null;
                }

                intervalYearPrecision = PROP_INTERVAL_YEAR_PRECISION.decodeKeywords( intervalYearPrecision );
            }

            // The comparison below reads this.intervalYearPrecision, which is non-null only
            // because of this forced refresh.
            refresh( IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION, true );

            if( ! equal( this.intervalYearPrecision.getText( false ), intervalYearPrecision ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                // A null value here is the cleared state that an empty or null input produces.
                element.setChildNodeText( PATH_INTERVAL_YEAR_PRECISION, intervalYearPrecision, true );

                refresh( IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION, false );
            }
        }
    }

    /**
     * Null passes straight through as null text, so setIntervalYearPrecision((Integer) null) and
     * setIntervalYearPrecision("") end in the same state.
     */
    public void setIntervalYearPrecision( final Integer intervalYearPrecision )
    {
        this.setIntervalYearPrecision( ( intervalYearPrecision != null ) ? this.service( ValueSerializationService.class ).encode( PROP_INTERVAL_YEAR_PRECISION, intervalYearPrecision ) : null );
    }

    /**
     * Lazy load of the column name's Value.
     */
    public Value<String> getName()
    {
        synchronized( this.model )
        {
            if( this.name == null )
            {
                refresh( IColumnDescriptor.PROP_NAME, true );
            }

            return this.name;
        }
    }

    /**
     * There is no typed overload because the property is already text. Empty and null inputs both
     * clear it.
     */
    public void setName( String name )
    {
        synchronized( this.model )
        {
            {
                if( ( name != null ) && ( name.equals( "" ) ) )
                {
                    name = null;
                }

                // Decoded before the comparison so that keyword input and its stored text compare
                // equal.
                name = PROP_NAME.decodeKeywords( name );
            }

            refresh( IColumnDescriptor.PROP_NAME, true );

            // Example: if the stored name is "ID" and the input is "ID", nothing is written and no
            // event fires; with the input "CODE", the child text is rewritten and listeners see
            // the change.
            if( ! equal( this.name.getText( false ), name ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                // Updates only the Name child; the other properties' children are left as they
                // are.
                element.setChildNodeText( PATH_NAME, name, true );

                refresh( IColumnDescriptor.PROP_NAME, false );
            }
        }
    }

    /**
     * Lazy load for the not-null flag. The Value carries text, and the Boolean view comes from the
     * Value.
     */
    public Value<Boolean> getNotnull()
    {
        synchronized( this.model )
        {
            if( this.notnull == null )
            {
                refresh( IColumnDescriptor.PROP_NOTNULL, true );
            }

            return this.notnull;
        }
    }

    /**
     * Text form of the flag setter, also reached through the Boolean overload.
     */
    public void setNotnull( String notnull )
    {
        synchronized( this.model )
        {
            {
                if( ( notnull != null ) && ( notnull.equals( "" ) ) )
                {
                    notnull = null;
                }

                // Keyword decoding applies to the flag as to any other property, before the
                // comparison.
                notnull = PROP_NOTNULL.decodeKeywords( notnull );
            }

            refresh( IColumnDescriptor.PROP_NOTNULL, true );

            // Compares text, not booleans, so a differently spelled input that means the same flag
            // still counts as a change.
            if( ! equal( this.notnull.getText( false ), notnull ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                element.setChildNodeText( PATH_NOTNULL, notnull, true );

                refresh( IColumnDescriptor.PROP_NOTNULL, false );
            }
        }
    }

    /**
     * Boolean overload: encodes through ValueSerializationService, and null clears the flag's
     * text.
     */
    public void setNotnull( final Boolean notnull )
    {
        this.setNotnull( ( notnull != null ) ? this.service( ValueSerializationService.class ).encode( PROP_NOTNULL, notnull ) : null );
    }

    /**
     * Lazy load of the precision Value.
     */
    public Value<Integer> getPrecision()
    {
        synchronized( this.model )
        {
            if( this.precision == null )
            {
                refresh( IColumnDescriptor.PROP_PRECISION, true );
            }

            return this.precision;
        }
    }

    /**
     * Same write path as the other setters, for the Precision child.
     */
    public void setPrecision( String precision )
    {
        synchronized( this.model )
        {
            {
                if( ( precision != null ) && ( precision.equals( "" ) ) )
                {
                    precision = null;
                }

                precision = PROP_PRECISION.decodeKeywords( precision );
            }

            // Loads the current text first so the comparison below is against the XML, not against
            // an unloaded field.
            refresh( IColumnDescriptor.PROP_PRECISION, true );

            if( ! equal( this.precision.getText( false ), precision ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                // Written only after validateEdit succeeded.
                element.setChildNodeText( PATH_PRECISION, precision, true );

                refresh( IColumnDescriptor.PROP_PRECISION, false );
            }
        }
    }

    /**
     * Example: setPrecision((Integer) null) passes null text on, which writes nothing when no
     * precision text is stored.
     */
    public void setPrecision( final Integer precision )
    {
        this.setPrecision( ( precision != null ) ? this.service( ValueSerializationService.class ).encode( PROP_PRECISION, precision ) : null );
    }

    /**
     * Lazy load of the scale Value.
     */
    public Value<Integer> getScale()
    {
        synchronized( this.model )
        {
            if( this.scale == null )
            {
                refresh( IColumnDescriptor.PROP_SCALE, true );
            }

            return this.scale;
        }
    }

    /**
     * Normalizes empty to null, decodes keywords, and writes the Scale child only on a change.
     */
    public void setScale( String scale )
    {
        synchronized( this.model )
        {
            {
                if( ( scale != null ) && ( scale.equals( "" ) ) )
                {
                    scale = null;
                }

                scale = PROP_SCALE.decodeKeywords( scale );
            }

            // The forced refresh may itself notify listeners if the XML changed underneath since
            // the last read.
            refresh( IColumnDescriptor.PROP_SCALE, true );

            if( ! equal( this.scale.getText( false ), scale ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                element.setChildNodeText( PATH_SCALE, scale, true );

                refresh( IColumnDescriptor.PROP_SCALE, false );
            }
        }
    }

    /**
     * Typed overload delegating to the text setter after serialization.
     */
    public void setScale( final Integer scale )
    {
        this.setScale( ( scale != null ) ? this.service( ValueSerializationService.class ).encode( PROP_SCALE, scale ) : null );
    }

    /**
     * Lazy load of the size Value.
     */
    public Value<Integer> getSize()
    {
        synchronized( this.model )
        {
            if( this.size == null )
            {
                refresh( IColumnDescriptor.PROP_SIZE, true );
            }

            return this.size;
        }
    }

    /**
     * Same sequence as the other setters, against the Size child.
     */
    public void setSize( String size )
    {
        synchronized( this.model )
        {
            {
                if( ( size != null ) && ( size.equals( "" ) ) )
                {
                    size = null;
                }

                size = PROP_SIZE.decodeKeywords( size );
            }

            refresh( IColumnDescriptor.PROP_SIZE, true );

            // When this is false, the method returns without an edit check or an event.
            if( ! equal( this.size.getText( false ), size ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                element.setChildNodeText( PATH_SIZE, size, true );

                refresh( IColumnDescriptor.PROP_SIZE, false );
            }
        }
    }

    /**
     * Typed overload; a null size clears the stored text.
     */
    public void setSize( final Integer size )
    {
        this.setSize( ( size != null ) ? this.service( ValueSerializationService.class ).encode( PROP_SIZE, size ) : null );
    }

    /**
     * Lazy load of the type Value.
     */
    public Value<String> getType()
    {
        synchronized( this.model )
        {
            if( this.type == null )
            {
                refresh( IColumnDescriptor.PROP_TYPE, true );
            }

            return this.type;
        }
    }

    /**
     * Text-only setter. Empty and null inputs clear the Type child's text.
     */
    public void setType( String type )
    {
        synchronized( this.model )
        {
            {
                if( ( type != null ) && ( type.equals( "" ) ) )
                {
                    type = null;
                }

                type = PROP_TYPE.decodeKeywords( type );
            }

            refresh( IColumnDescriptor.PROP_TYPE, true );

            // Skips the write when the stored type text already matches.
            if( ! equal( this.type.getText( false ), type ) )
            {
                validateEdit();

                final XmlElement element = this.getXmlElement( true );

                // The unforced refresh after this rebuilds the Value and notifies listeners.
                element.setChildNodeText( PATH_TYPE, type, true );

                refresh( IColumnDescriptor.PROP_TYPE, false );
            }
        }
    }

    /**
     * Rebuilds one property's cached Value from the XML, choosing the branch by object identity. A
     * property not listed here is ignored. With force false, a property that has never been loaded
     * is skipped, so nothing is read or announced for values no caller has asked for.
     */
    @Override
    protected void refreshProperty( ModelProperty property, final boolean force )
    {
        synchronized( this.model )
        {
            // The branches below match only if refine returns one of these IColumnDescriptor
            // constants, because the checks use == and not equals.
            property = property.refine( this );

            if( property == IColumnDescriptor.PROP_DEFAULT_VALUE )
            {
                // Proceeds if the value was loaded before or the caller forces it.
                if( this.defaultValue != null || force )
                {
                    final Value<String> oldValue = this.defaultValue;

                    // Passes false so that reading never creates XML; a missing element gives null
                    // text.
                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_DEFAULT_VALUE, false ) );
        
                    // Applies keyword encoding to the stored text, the step that the setter's
                    // decodeKeywords reverses.
                    this.defaultValue = new Value<String>( this, IColumnDescriptor.PROP_DEFAULT_VALUE, PROP_DEFAULT_VALUE.encodeKeywords( val ) );
                    // Initialized before it is compared below or returned by a getter.
                    this.defaultValue.init();
        
                    // Computed on every rebuild, including the first load, but it only leads to an
                    // event when an earlier value existed.
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_DEFAULT_VALUE );
        
                    // On a first load the old value is null, so no event fires.
                    if( oldValue != null )
                    {
                        // Keeping the old instance when the two are equal makes the identity check
                        // below false. For example, re-reading "0" after "0" keeps the same object
                        // and does not notify.
                        if( this.defaultValue.equals( oldValue ) )
                        {
                            this.defaultValue = oldValue;
                        }
        
                        // Fires when the text changed, or when the text is the same but the
                        // enabled state changed.
                        if( this.defaultValue != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_DEFAULT_VALUE );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION )
            {
                // Same structure as the default-value branch, for the day fractional precision.
                if( this.intervalDayFractionalPrecision != null || force )
                {
                    final Value<Integer> oldValue = this.intervalDayFractionalPrecision;

                    final XmlElement element = this.getXmlElement( false );
                    // Null when this element has no XML element yet.
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_INTERVAL_DAY_FRACTIONAL_PRECISION, false ) );
        
                    this.intervalDayFractionalPrecision = new Value<Integer>( this, IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION, PROP_INTERVAL_DAY_FRACTIONAL_PRECISION.encodeKeywords( val ) );
                    this.intervalDayFractionalPrecision.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION );
        
                    if( oldValue != null )
                    {
                        if( this.intervalDayFractionalPrecision.equals( oldValue ) )
                        {
                            // Reuses the old instance so that callers holding it see no change.
                            this.intervalDayFractionalPrecision = oldValue;
                        }
        
                        if( this.intervalDayFractionalPrecision != oldValue || propertyEnabledStatusChanged )
                        {
                            // Reached for a first change after a load, or for an enabled-state
                            // change alone.
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_INTERVAL_DAY_FRACTIONAL_PRECISION );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION )
            {
                // Day precision branch, skipped unless the property was loaded before or the
                // refresh is forced.
                if( this.intervalDayPrecision != null || force )
                {
                    final Value<Integer> oldValue = this.intervalDayPrecision;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_INTERVAL_DAY_PRECISION, false ) );
        
                    // Wraps the encoded text; it is not parsed here.
                    this.intervalDayPrecision = new Value<Integer>( this, IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION, PROP_INTERVAL_DAY_PRECISION.encodeKeywords( val ) );
                    this.intervalDayPrecision.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION );
        
                    if( oldValue != null )
                    {
                        if( this.intervalDayPrecision.equals( oldValue ) )
                        {
                            // An equal rebuild is dropped in favour of the existing instance.
                            this.intervalDayPrecision = oldValue;
                        }
        
                        if( this.intervalDayPrecision != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_INTERVAL_DAY_PRECISION );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION )
            {
                // Year precision branch.
                if( this.intervalYearPrecision != null || force )
                {
                    final Value<Integer> oldValue = this.intervalYearPrecision;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_INTERVAL_YEAR_PRECISION, false ) );
        
                    // Text that could not be read comes through as null.
                    this.intervalYearPrecision = new Value<Integer>( this, IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION, PROP_INTERVAL_YEAR_PRECISION.encodeKeywords( val ) );
                    this.intervalYearPrecision.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION );
        
                    if( oldValue != null )
                    {
                        if( this.intervalYearPrecision.equals( oldValue ) )
                        {
                            this.intervalYearPrecision = oldValue;
                        }
        
                        // The identity check is what decides between "changed" and "unchanged".
                        if( this.intervalYearPrecision != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_INTERVAL_YEAR_PRECISION );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_NAME )
            {
                // Name branch.
                if( this.name != null || force )
                {
                    final Value<String> oldValue = this.name;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_NAME, false ) );
        
                    this.name = new Value<String>( this, IColumnDescriptor.PROP_NAME, PROP_NAME.encodeKeywords( val ) );
                    this.name.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_NAME );
        
                    if( oldValue != null )
                    {
                        if( this.name.equals( oldValue ) )
                        {
                            // Keeps the same Value for the same name text.
                            this.name = oldValue;
                        }
        
                        if( this.name != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_NAME );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_NOTNULL )
            {
                // Not-null flag branch.
                if( this.notnull != null || force )
                {
                    final Value<Boolean> oldValue = this.notnull;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_NOTNULL, false ) );
        
                    this.notnull = new Value<Boolean>( this, IColumnDescriptor.PROP_NOTNULL, PROP_NOTNULL.encodeKeywords( val ) );
                    this.notnull.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_NOTNULL );
        
                    if( oldValue != null )
                    {
                        if( this.notnull.equals( oldValue ) )
                        {
                            this.notnull = oldValue;
                        }
        
                        // An enabled-state change alone also notifies.
                        if( this.notnull != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_NOTNULL );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_PRECISION )
            {
                // Precision branch.
                if( this.precision != null || force )
                {
                    final Value<Integer> oldValue = this.precision;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_PRECISION, false ) );
        
                    this.precision = new Value<Integer>( this, IColumnDescriptor.PROP_PRECISION, PROP_PRECISION.encodeKeywords( val ) );
                    this.precision.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_PRECISION );
        
                    if( oldValue != null )
                    {
                        if( this.precision.equals( oldValue ) )
                        {
                            // Equal values keep the old instance.
                            this.precision = oldValue;
                        }
        
                        if( this.precision != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_PRECISION );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_SCALE )
            {
                // Scale branch.
                if( this.scale != null || force )
                {
                    final Value<Integer> oldValue = this.scale;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_SCALE, false ) );
        
                    this.scale = new Value<Integer>( this, IColumnDescriptor.PROP_SCALE, PROP_SCALE.encodeKeywords( val ) );
                    this.scale.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_SCALE );
        
                    if( oldValue != null )
                    {
                        if( this.scale.equals( oldValue ) )
                        {
                            // Equal values keep the old instance.
                            this.scale = oldValue;
                        }
        
                        if( this.scale != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_SCALE );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_SIZE )
            {
                // Size branch.
                if( this.size != null || force )
                {
                    final Value<Integer> oldValue = this.size;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_SIZE, false ) );
        
                    this.size = new Value<Integer>( this, IColumnDescriptor.PROP_SIZE, PROP_SIZE.encodeKeywords( val ) );
                    this.size.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_SIZE );
        
                    if( oldValue != null )
                    {
                        if( this.size.equals( oldValue ) )
                        {
                            // Equal values keep the old instance.
                            this.size = oldValue;
                        }
        
                        if( this.size != oldValue || propertyEnabledStatusChanged )
                        {
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_SIZE );
                        }
                    }
                }
            }
            else if( property == IColumnDescriptor.PROP_TYPE )
            {
                // Type branch, the last one; any other property falls through and does nothing.
                if( this.type != null || force )
                {
                    final Value<String> oldValue = this.type;

                    final XmlElement element = this.getXmlElement( false );
                    final String val = ( element == null ? null : element.getChildNodeText( PATH_TYPE, false ) );
        
                    this.type = new Value<String>( this, IColumnDescriptor.PROP_TYPE, PROP_TYPE.encodeKeywords( val ) );
                    this.type.init();
        
                    final boolean propertyEnabledStatusChanged = refreshPropertyEnabledStatus( IColumnDescriptor.PROP_TYPE );
        
                    if( oldValue != null )
                    {
                        if( this.type.equals( oldValue ) )
                        {
                            this.type = oldValue;
                        }
        
                        if( this.type != oldValue || propertyEnabledStatusChanged )
                        {
                            // Notifies under the model lock, so listeners run while the lock is
                            // held.
                            this.notifyPropertyChangeListeners( IColumnDescriptor.PROP_TYPE );
                        }
                    }
                }
            }
        }
    }

    /**
     * Deletes the backing XML element while holding the model lock, then tells the parent after
     * releasing it. If there is no element, the parent is still told.
     */
    public void remove()
    {
        synchronized( this.model )
        {
            final XmlElement element = this.getXmlElement( false );

            if( element != null )
            {
                // Runs before element.remove(), so if it throws, the element stays in place.
                validateEdit();

                element.remove();
            }
        }

        // Read after the lock is released, so parent handling does not run inside this element's
        // synchronized block.
        final IModelParticle parent = this.getParent();

        if( parent != null )
        {
            // A list parent is told that one of its elements was removed. Any other parent is cast
            // to IModelElement and refreshes the property that held this element, so a parent of
            // another type fails with ClassCastException.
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

    /**
     * Returns the child node that backs the given property. It returns null when this element has
     * no XML element or the property has no entry in MAP_PROP_TO_XML_PATH.
     */
    public XmlNode getXmlNode( ModelProperty property )
    {
        synchronized( this.model )
        {
            // Refined first so the map lookup uses the same IColumnDescriptor constants that the
            // static block put into the map.
            property = property.refine( this );
    
            // Passes false so this lookup never creates the element.
            final XmlElement el = getXmlElement( false );
    
            if( el != null )
            {
                final XmlPath path = MAP_PROP_TO_XML_PATH.get( property );
    
                if( path != null )
                {
                    // Passes false to the child lookup, matching the read-only use here.
                    return el.getChildNode( path, false );
                }
            }
    
            // Also reached for properties this class does not map.
            return null;
        }
    }
}
