/*
 * Holds the fixed name "Copy" and an id, which is "id1" unless one is passed to the constructor;
 * both are read through getters.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletCopyFile {
 
	
    String name;
    String id;
    
    public  JumpletCopyFile() 
    {
    	this.name = new String("Copy");
    	this.id = new String("id1");
    }
    
    public  JumpletCopyFile( String copyId) 
    {
    	this.name = new String("Copy");
    	this.id = copyId;
    }

    
    
    public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}
}
