package com.bralatro.jump.repository.core.search.model;

import com.solviza.coreserv.repository.model.JumpDeviceRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class JumpRepositoryAbstractSearchResult {
	public static enum PushEventType {
		DELETE("DELETE"),
		CREATE("CREATE"),
		UPDATE("UPDATE");
		
		String eventConstant;
		
		private PushEventType(String eventConstant){
			this.eventConstant = eventConstant;
		}
		
		/**
		 * Returns null for an unknown or null constant rather than throwing.
		 */
		public static PushEventType getPushEventType(String constant){
			for (PushEventType pet : PushEventType.values()) {
				if(pet.eventConstant.equals(constant)){
					return pet;
				}
			}
			return null;
		}
	}
	
	private double percent = 0;
	
	public static final String GENERIC = "Generic";
	
	private PushEventType[] _pushEventTypes;
	
	public JumpRepositoryAbstractSearchResult(){}

	
	/**
	 * A null array gives "" but an empty array gives "Generic to Generic".
	 */
	protected static String getDeviceString(JumpDeviceRelationship[] relationships){
		StringBuilder sb = new StringBuilder();
		if(relationships == null){
			return "";
		}
		if(relationships.length == 0){
			return "Generic to Generic";
		}
		for (JumpDeviceRelationship jdr : relationships) {
			String refManufacturer = jdr.getReferenceManufacturer();
			if(GENERIC.equals(refManufacturer)){
				sb.append(GENERIC);
			} else{
				sb.append(refManufacturer).append(" ").append(jdr.getReferenceModel());
			}
			sb.append(" to ");
			String targManugacturer = jdr.getTargetManufacturer();
			if(GENERIC.equals(targManugacturer)){
				sb.append(GENERIC);
			} else{
				sb.append(targManugacturer).append(" ").append(jdr.getTargetModel());
			}
			sb.append(", ");
		}
		// The separator after the last pair is removed.
		sb.setLength(sb.length() - 2);
		return sb.toString();
	}
	/**
	 * Sets the match percent of this search result.
	 * @param percent
	 */
	public void setPercentMatch(double percent){
		this.percent = percent;
	}
	
	/**
	 * Returns the match percentage of this search result as a string.
	 * @return
	 */
	public String getPercentMatchString(){
		// Treats percent as a fraction; 0.8567 becomes round(856.7) = 857, then 857 / 10.0f gives
		// "85.7%".
		return Math.round(getPercentMatch()*1000)/10.0f + "%";
	}
	
	/**
	 * Returns the match percentage of this search result as a double.
	 * @return
	 */
	public double getPercentMatch(){
		return percent;
	}
	
	public abstract JumpDeviceRelationship[] getDevices();
	
	public abstract String getId();
	
	public abstract String getTitle();
	
	public abstract String getSynopsis();
	
	public abstract String getDescription();

	public abstract String getCompany();
	
	public abstract String getAuthor();
	
	public abstract String getApplication();
	
	public abstract double getRanking();
	
	public abstract int getTotalVotes();
	
	public abstract boolean getTiraCertified();

	public abstract boolean getSourceAvailable();
	
	public abstract String getVersion();

	public abstract String getDevice();

	public abstract String getRepositoryId();
	
	public abstract int getType();
	
	public abstract Date getModificationDate();
	
	public abstract boolean isPrivate();
	
	/**
	 * Gets the relevance of this search result.
	 * @return
	 */
	public abstract long getRelevance();
	
	/**
	 * Gets the push event types for this search node.
	 * @return 
	 */
	public PushEventType[] getPushEventTypes(){
		return _pushEventTypes;
	}
	
	/**
	 * Determines whether or not this is a push node.
	 * @return
	 */
	public boolean isPushNode(){
		// True once setPushEventTypes has been called, even with no types; a fresh instance has
		// null and is not a push node.
		if(getPushEventTypes() != null){
			return true;
		}
		return false;
	}
	
	public void setPushEventTypes(Collection<String> typeConstants){
		Collection<PushEventType> pets = new ArrayList<PushEventType>();
		for (String typeConstant : typeConstants) {
			// An unrecognized constant is stored as a null element, so the array can hold nulls.
			pets.add(PushEventType.getPushEventType(typeConstant));
		}
		// An empty collection still yields a non-null empty array, which makes isPushNode() true.
		this._pushEventTypes = pets.toArray(new PushEventType[pets.size()]);
		
	}
}
