/*
 * Holds the fixed name "Aspects" and an id, which is "id1" unless one is passed to the
 * constructor; both are read through getters.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletAspect {
 
	
    String name;
    String id;
    
    public  JumpletAspect() 
    {
    	this.name = new String("Aspects");
    	this.id = new String("id1");
    }
    
    public  JumpletAspect( String aspectId) 
    {
    	this.name = new String("Aspects");
    	this.id = aspectId;
    }

    
    
    public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}
}
