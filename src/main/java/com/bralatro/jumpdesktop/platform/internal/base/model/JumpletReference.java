/*
 * Holds the fixed name "References" and an id, which is "id1" unless one is passed to the
 * constructor; both are read through the two getters.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletReference {
 
	
    String name;
    String id;
    
    public  JumpletReference() 
    {
    	this.name = new String("References");
    	this.id = new String("id1");
    }
    
    public  JumpletReference( String referenceId) 
    {
    	this.name = new String("References");
    	this.id = referenceId;
    }

    
    
    public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}
}
