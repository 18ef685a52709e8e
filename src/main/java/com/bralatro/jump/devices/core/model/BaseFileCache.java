/*
 * Base for cached data that records a creation time, which stays 0 when the no-argument
 * constructor is used.
 */
package com.bralatro.jump.devices.core.model;

public class BaseFileCache {
	protected long _creationTime;
	
	public BaseFileCache(){
		
	}
	public BaseFileCache(long creationTime){
		_creationTime = creationTime;
	}
	
	public long getCreationTime(){
		return _creationTime; 
	}
}
