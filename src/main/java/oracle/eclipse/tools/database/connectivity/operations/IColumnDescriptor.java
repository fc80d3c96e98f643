/*
 * Models one table column as a Sapphire element whose properties map to XML child elements: name,
 * type, not-null flag, default value, and the size, scale and precision figures a type may take.
 * Type drives the rest, because every numeric property and the default value declare a dependency
 * on it. Changing the type therefore re-runs their enablers and validators, which switch fields on
 * or off for that type. Each Boolean or Integer property has a typed setter and a String setter
 * that takes raw text for Sapphire to convert.
 */
package oracle.eclipse.tools.database.connectivity.operations;

import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnDefaultEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnPrecisionEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnScaleEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnSizeEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnSizeValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.ColumnTypeValuesProvider;
import oracle.eclipse.tools.database.connectivity.operations.internal.IntervalDayEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.IntervalYearEnabler;
import oracle.eclipse.tools.database.connectivity.operations.internal.OracleNameValidator;
import oracle.eclipse.tools.database.connectivity.operations.internal.PrecisionValidator;

import org.eclipse.sapphire.modeling.IRemovable;
import org.eclipse.sapphire.modeling.ModelElementType;
import org.eclipse.sapphire.modeling.Value;
import org.eclipse.sapphire.modeling.ValueProperty;
import org.eclipse.sapphire.modeling.annotations.DependsOn;
import org.eclipse.sapphire.modeling.annotations.Enabler;
import org.eclipse.sapphire.modeling.annotations.Label;
import org.eclipse.sapphire.modeling.annotations.NonNullValue;
import org.eclipse.sapphire.modeling.annotations.NumericRange;
import org.eclipse.sapphire.modeling.annotations.PossibleValuesProvider;
import org.eclipse.sapphire.modeling.annotations.Type;
import org.eclipse.sapphire.modeling.annotations.Validator;
import org.eclipse.sapphire.modeling.annotations.Validators;
import org.eclipse.sapphire.modeling.validators.UniqueValueValidator;
import org.eclipse.sapphire.modeling.xml.IModelElementForXml;
import org.eclipse.sapphire.modeling.xml.annotations.GenerateXmlBinding;
import org.eclipse.sapphire.modeling.xml.annotations.XmlBinding;

/**
 * Model for column descriptor.
 */
@GenerateXmlBinding
public interface IColumnDescriptor extends IModelElementForXml, IRemovable
{
    /**
     * Element type that every PROP_ constant below registers against; it must come first because
     * interface field initializers run in textual order.
     */
    ModelElementType TYPE = new ModelElementType( IColumnDescriptor.class );
    
    // *** Name ***
    
    @Label( standard = "name", full = "column name" )
    @XmlBinding( path = "Name" )
    @NonNullValue
    @Validators( { @Validator( impl = UniqueValueValidator.class ), @Validator( impl = OracleNameValidator.class ) } )
    @DependsOn( "*/Name" )
    ValueProperty PROP_NAME = new ValueProperty( TYPE, "Name" );
    
    Value<String> getName();
    void setName( String name );
    
    // *** Type ***
    
    @Label( standard = "type", full = "column type" )
    @XmlBinding( path = "Type" )
    @NonNullValue
    @PossibleValuesProvider( impl = ColumnTypeValuesProvider.class, invalidValueMessage = "Invalid column type \"{0}\"." )
    ValueProperty PROP_TYPE = new ValueProperty( TYPE, "Type" );
    
    /**
     * The type is required and must be one of the values the column type provider offers.
     * Otherwise the message quotes the bad value, for example: Invalid column type "FOO".
     */
    Value<String> getType();
    void setType( String columnType );
    
    // *** Notnull ***
    
    @Type( base = Boolean.class )
    @Label( standard = "not null" )
    @XmlBinding( path = "NotNull" )
    ValueProperty PROP_NOTNULL = new ValueProperty( TYPE, "Notnull" );
    
    /**
     * Stored as a Boolean in the NotNull element; it has no enabler, so it is not switched by the
     * type.
     */
    Value<Boolean> getNotnull();
    /**
     * The String overload takes text such as "true"; the Boolean overload sets the value directly.
     */
    void setNotnull( String notnull );
    void setNotnull( Boolean notnull );
    
    // *** Default value ***
    
    @Label( standard = "&default value" )
    @XmlBinding( path = "DefaultValue" )
    @DependsOn( "Type" )
    @Enabler( impl = ColumnDefaultEnabler.class )
    ValueProperty PROP_DEFAULT_VALUE = new ValueProperty( TYPE, "DefaultValue" );
    
    /**
     * Free-text default, switched on or off by the column default enabler each time Type changes.
     */
    Value<String> getDefaultValue();
    void setDefaultValue( String defaultValue );
    
    // *** Size ***
    
    @Type( base = Integer.class )
    @Label( standard = "si&ze", full = "column si&ze" )
    @XmlBinding( path = "Size" )
    @DependsOn( "Type" )
    @NumericRange( min = "1" )
    @Enabler( impl = ColumnSizeEnabler.class )
    @Validator( impl = ColumnSizeValidator.class )
    ValueProperty PROP_SIZE = new ValueProperty( TYPE, "Size" );
    
    /**
     * When set, the size must be at least 1, so 0 fails the range check. It is enabled per type
     * and also checked by the column size validator.
     */
    Value<Integer> getSize();
    void setSize( String size );
    void setSize( Integer size );
    
    // *** Scale ***
    
    @Type( base = Integer.class )
    @Label( standard = "s&cale", full = "column s&cale" )
    @XmlBinding( path = "Scale" )
    @DependsOn( "Type" )
    @Enabler( impl = ColumnScaleEnabler.class )
    ValueProperty PROP_SCALE = new ValueProperty( TYPE, "Scale" );
    
    /**
     * Scale declares no numeric range or validator of its own; only its type-driven enabler
     * governs it.
     */
    Value<Integer> getScale();
    void setScale( String scale );
    void setScale( Integer scale );
    
    //  *** Precision ***
    
    @Type( base = Integer.class )
    @Label( standard = "p&recision", full = "column p&recision" )
    @XmlBinding( path = "Precision" )
    @DependsOn( "Type" )
    @NumericRange( min = "0" )
    @Enabler( impl = ColumnPrecisionEnabler.class )
    @Validator( impl = PrecisionValidator.class )
    ValueProperty PROP_PRECISION = new ValueProperty( TYPE, "Precision" );
    
    /**
     * Precision accepts 0 and up. It shares PrecisionValidator with the three interval precisions
     * below.
     */
    Value<Integer> getPrecision();
    void setPrecision( String precision );
    void setPrecision( Integer precision );
    
    //  *** Year Precision ***
    
    @Type( base = Integer.class )
    @Label( standard = "&year precision" )
    @XmlBinding( path = "IntervalYearPrecision" )
    @DependsOn( "Type" )
    @NumericRange( min = "0" )
    @Enabler( impl = IntervalYearEnabler.class )
    @Validator( impl = PrecisionValidator.class )
    ValueProperty PROP_INTERVAL_YEAR_PRECISION = new ValueProperty( TYPE, "IntervalYearPrecision" );
    
    /**
     * Stored in IntervalYearPrecision and switched by the year-interval enabler, so it is
     * available only for the types that enabler allows.
     */
    Value<Integer> getIntervalYearPrecision();
    void setIntervalYearPrecision( String yearPrecision );
    void setIntervalYearPrecision( Integer yearPrecision );
    
    //  *** Day Precision ***
    
    @Type( base = Integer.class )
    @Label( standard = "&day precision" )
    @XmlBinding( path = "IntervalDayPrecision" )
    @DependsOn( "Type" )
    @NumericRange( min = "0" )
    @Enabler( impl = IntervalDayEnabler.class )
    @Validator( impl = PrecisionValidator.class )
    ValueProperty PROP_INTERVAL_DAY_PRECISION = new ValueProperty( TYPE, "IntervalDayPrecision" );
    
    /**
     * Day precision and the fractional precision below share the day-interval enabler, so they
     * turn on and off together.
     */
    Value<Integer> getIntervalDayPrecision();
    void setIntervalDayPrecision( String dayPrecision );
    void setIntervalDayPrecision( Integer dayPrecision );
    
    //  *** Day Fractional Precision ***
    
    @Type( base = Integer.class )
    @Label( standard = "&fractional precision" )
    @XmlBinding( path = "IntervalDayFractionalPrecision" )
    @DependsOn( "Type" )
    @NumericRange( min = "0" )
    @Enabler( impl = IntervalDayEnabler.class )
    @Validator( impl = PrecisionValidator.class )
    ValueProperty PROP_INTERVAL_DAY_FRACTIONAL_PRECISION = new ValueProperty( TYPE, "IntervalDayFractionalPrecision" );
    
    /**
     * Same range, enabler and validator as day precision, but kept in its own
     * IntervalDayFractionalPrecision element.
     */
    Value<Integer> getIntervalDayFractionalPrecision();
    void setIntervalDayFractionalPrecision( String dayFractionalPrecision );
    void setIntervalDayFractionalPrecision( Integer dayFractionalPrecision );
}
