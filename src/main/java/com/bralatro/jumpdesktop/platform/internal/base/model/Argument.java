package com.bralatro.jumpdesktop.platform.internal.base.model;

import com.solviza.jump.doc.config.xml.Attribute.Options;
import com.solviza.jump.doc.config.xml.Attribute.Type;

import java.util.List;

/**
 * Describes one named argument with a value, a type, an optional list of allowed values, a
 * description and a required flag.
 */
public class Argument {

	private String name;
	private String value;
	private Type.Enum type;
	private String	descr;
	private boolean required;
	private List<Options.Value> valueOptions;
	
	public static final byte TYPE_TEXT = 1;
	public static final byte TYPE_DROPDOWN = 2;
	
    public Argument(String name) {
    	this(name,"", Type.TEXT,null,"",false);
    }
    
    /**
     * The first option becomes the initial value, so an empty list throws here and a null list
     * throws a NullPointerException.
     */
    public Argument(String name,List<Options.Value> valueOptions) {
    	this(name, valueOptions.get(0).getStringValue(), Type.TEXT,valueOptions,"",false);
    }
    
    public Argument(String name,String  value) {
    	this(name, value, Type.TEXT,null,"",false);
    }
    
    public Argument(String name,String  value,Type.Enum type) {
    	this(name, value, type,null,"",false);
    }
    
    /**
     * Fields are stored as given; nothing is copied or checked for null.
     */
    public Argument(String name, String value, Type.Enum type, List<Options.Value> valueOptions, String  description, boolean required) {
    	this.name = name;
    	this.value = value;
        this.type = type;
        this.valueOptions = valueOptions;
        this.descr = description;
        this.required = required;
    }

    /**
     * Getter of attribute name .
     * 
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * Setter of attribute name.
     * 
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Getter of attribute type attribute.
     * 
     * @return Type.Enum
     */
    public Type.Enum getType() {
        return this.type;
    }

    /**
     * Setter of attribute type.
     * 
     * @param type
     */
    public void setType(Type.Enum type) {
        this.type = type;
    }

    /**
     * Getter of attribute value.
     * 
     * @return String
     */
    public String getValue() {
        return this.value;
    }

    /**
     * Setter of attribute value.
     * 
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }
    
    /**
     * Getter of attribute valueOptions.
     * 
     * @return List<Options.Value>
     */
    public  List<Options.Value> getValueOptions() {
        return this.valueOptions;
    }

    /**
     * Setter of attribute valueOptions.
     * 
     * @param valueOptions
     */
    public void setValueOptions( List<Options.Value> valueOptions) {
        this.valueOptions = valueOptions;
    }
    
    /**
     * Getter of attribute description .
     * 
     * @return String
     */
    public String getDescription() {
        return this.descr;
    }

    /**
     * Setter of attribute description.
     * 
     * @param description 
     */
    public void setDescription(String  description) {
        this.descr = description;
    }
    
    /**
     * Getter of attribute required .
     * 
     * @return boolean
     */
    public boolean isRequired() {
    	return this.required;
    }
    
    /**
     * Setter of attribute required.
     * 
     * @param required 
     */
    public void setRequired(boolean required) {
        this.required = required;
    }
    
    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
    	// Hashes by name only, so a null name throws here; equals is not overridden, so two
    	// instances with the same name still differ in equals.
    	return getName().hashCode();
    }
}
