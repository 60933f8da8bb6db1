/*
 * Mutable holder for one history entry, whose equals and hashCode depend only on label, so entries
 * with the same label but different kind or value count as equal in sets and maps.
 */
package com.cyvotia.app353520.history;

/**
 * Represents a single entry of the undo history.  Entries are compared by their label.
 *
 */
public final class HistoryEntry {


	public int kind;
	public String label;
	public String value;


	@Override
	public final int hashCode() {
		
		final int prime = 31;
		int result = 1;
		
		// A null label hashes to 0, matching equals, which treats two null labels as equal.
		result = prime * result + ((label == null) ? 0 : label.hashCode());
		
		return result;
	}
	
	@Override
	public final boolean equals(Object obj) {
		
		if (this == obj){
			return true;
		}
		
		if (obj == null){
			return false;
		}
		
		if (getClass() != obj.getClass()){
			return false;
		}
		
		HistoryEntry other = (HistoryEntry) obj;
		
		if (label == null) {
			if (other.label != null) {
				return false;
			}
		} else if (!label.equals(other.label)) {
			return false;
		}
		
		return true;
	}

	
}
