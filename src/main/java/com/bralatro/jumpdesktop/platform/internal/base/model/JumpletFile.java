/*
 * Holds the fixed name "File" and an id, which is "id1" unless one is passed to the constructor;
 * both are read through getters.
 */
package com.bralatro.jumpdesktop.platform.internal.base.model;

public class JumpletFile {
 
	
    String name;
    String id;
    
    public  JumpletFile() 
    {
    	this.name = new String("File");
    	this.id = new String("id1");
    }
    
    public  JumpletFile( String fileId) 
    {
    	this.name = new String("File");
    	this.id = fileId;
    }

    
    
    public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}
}
