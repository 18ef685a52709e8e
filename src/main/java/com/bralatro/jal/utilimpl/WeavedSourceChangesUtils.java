package com.bralatro.jal.utilimpl;

import com.bralatro.jal.model.WeavedSourceChange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps per-file lists of weaved changes whose start offsets follow the file's current text, so
 * each insert or removal shifts later entries.
 */
public class WeavedSourceChangesUtils {
	public static void mergeWeavedSourceChanges(Map<String, List<WeavedSourceChange>> from, Map<String, List<WeavedSourceChange>> to) {
		// -1 means leave each change's file length as it is.
		mergeWeavedSourceChanges(from, to, -1);
	}
	
	public static void mergeWeavedSourceChanges(Map<String, List<WeavedSourceChange>> from, Map<String, List<WeavedSourceChange>> to, int newFileLength) {
		// for each file
		for(Map.Entry<String, List<WeavedSourceChange>> addedEntry: from.entrySet()) {
			String file = addedEntry.getKey();
			List<WeavedSourceChange> addedChanges = addedEntry.getValue();

			List<WeavedSourceChange> mergedChanges = new ArrayList<WeavedSourceChange>();
			
			// Get a reference to the weaved source changes for the added file
			List<WeavedSourceChange> changes = to.get(file);
			boolean setFileLength = newFileLength > -1;
			// A file with no recorded changes takes the added list itself, not a copy.
			if(changes == null) {
				for(WeavedSourceChange change: addedChanges) {
					change.applyTrackedRanges();
					if(setFileLength) change.setFileLength(newFileLength);
				}
				to.put(file, addedChanges);
				continue;
			}

			// for each change of the added file
			for(WeavedSourceChange change : addedChanges) {
				change.applyTrackedRanges();
				if(setFileLength) change.setFileLength(newFileLength);
				mergedChanges.add(change);
				int changeStart = change.getStart();
				int changeLength = change.getLength();
				int specialJalOffset = change.getSpecialJalOffset();
				int fileLengthDiff = change.getFileLength();
				boolean added = false;
				// for each change of the merged file
				for(int i=0; i < changes.size(); i++) {
					WeavedSourceChange iChange = changes.get(i);
					int iChangeStart = iChange.getStart();
					int iChangeLength = iChange.getLength();
					
					// The first existing change that ends at or after the new start is where the
					// new change goes; if none, it is appended at the end.
					if(changeStart <= iChangeStart + iChangeLength) {			
						boolean equal = change.getStart() == iChange.getStart() && change.getLength() == iChange.getLength() &&
							change.getFileLength() == iChange.getFileLength();  
						// A change matching one already present in start, length and file length
						// is treated as present and is not inserted.
						if(equal) {
							added = true;
							break;
						}
						
						int newLength = iChangeLength;
						
						int fileLengthOffset = 0;
						if(fileLengthDiff > 0) {
							// The growth of the file beyond this change's own length is added to
							// the shift, plus the special offset.
							fileLengthOffset = fileLengthDiff - iChange.getFileLength() - changeLength + specialJalOffset;
							// Set the file length for all the changes
							for(int j=0; j < changes.size(); j++) {
								WeavedSourceChange jChange = changes.get(j);
								jChange.setFileLength(fileLengthDiff);
							}
						}
						// A start inside an existing change widens it: e.g. existing 10..+5, new
						// at 12 length 3, gives existing length 8.
						if(changeStart > iChangeStart) {
							iChange.setLength(newLength + changeLength + fileLengthOffset);
							changes.add(++i, change);
						}
						else if(changeStart == iChangeStart) {
							// At the same start the existing change moves past the new one, which
							// is put before it.
							iChange.setStart(iChangeStart + changeLength + fileLengthOffset);
							changes.add(i, change);
							++i;
						}
						else {
							changes.add(i, change);
						}
												
						for(int j=i+1; j < changes.size(); j++) {
							WeavedSourceChange jChange = changes.get(j);
							// In this case the element has already been added
							// or this is the element to be added but not yet in there
							if(mergedChanges.contains(jChange)) continue;
							jChange.setStart(jChange.getStart() + changeLength + fileLengthOffset);
						}
						
						// indexOf is always below size for a contained element, so this is always
						// true and the return below never runs.
						boolean isNotLastAddedChange = addedChanges.indexOf(change) < addedChanges.size();
						
						if(setFileLength == true && isNotLastAddedChange == false) {
							return;
						}
						added = true;
						break;
					}
				}
				if(!added) { // then add it at the end
					if(fileLengthDiff > 0) {
						for(int j=0; j < changes.size(); j++) {
							WeavedSourceChange jChange = changes.get(j);
							jChange.setFileLength(fileLengthDiff);
						}
					}
					changes.add(change);
				}
			}
		}
	}
	
	/**
	 * Remove a change from the weaved source changes map
	 * @param fileName 
	 * @param index Index as registered in the list of changes to remove 
	 * @param sourceChanges
	 */
	public static void removeWeavedSourceChange(String fileName, int index, Map<String, List<WeavedSourceChange>> sourceChanges) {
		List<WeavedSourceChange> changes = sourceChanges.get(fileName);
		if(changes == null) return;
		
		// The index must be in range; get throws otherwise.
		WeavedSourceChange change = changes.get(index);
		if(change == null) return;
		
		for(int i = index+1; i < changes.size(); i++) {
			WeavedSourceChange iChange = changes.get(i);
			// Later changes move back by the removed length to stay in line with the text.
			iChange.setStart(iChange.getStart() - change.getLength());
		}
		changes.remove(index);
	}
	
	/**
	 * Add a new change to the weaved source changes map
	 * @param fileName
	 * @param change the change to add
	 * @param sourceChanges
	 */
	public static void addWeavedSourceChange(String fileName, WeavedSourceChange change, Map<String, List<WeavedSourceChange>> sourceChanges) {
		List<WeavedSourceChange> changes = sourceChanges.get(fileName);
		if(changes == null) {
			changes = new ArrayList<WeavedSourceChange>();
		}
		changes.add(change);		
		// Put is needed because a newly made list is not in the map yet.
		sourceChanges.put(fileName, changes);		
	}
}
