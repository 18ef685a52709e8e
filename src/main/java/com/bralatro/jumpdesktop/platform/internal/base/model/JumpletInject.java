/*
 * Holds the fixed name "Inject" and an id, which is "id1" unless one is passed to the constructor;
 * both are read through getters.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletInject {
 
	
    String name;
    String id;
    
    public  JumpletInject() 
    {
    	this.name = new String("Inject");
    	this.id = new String("id1");
    }
    
    public  JumpletInject( String injectId) 
    {
    	this.name = new String("Inject");
    	this.id = injectId;
    }

    
    
    public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}
}
