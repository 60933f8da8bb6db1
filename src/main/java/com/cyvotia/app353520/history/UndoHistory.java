package com.cyvotia.app353520.history;

import java.util.Stack;

/**
 * Tracking stack of undo history, items are stored on a stack so that they can be popped 
 * off the history as needed
 *
 */
public final class UndoHistory {

	/**
	 * current is the newest entry and is kept outside the stack. The stack holds only older
	 * entries.
	 */
	private HistoryEntry current;
	private int maxSize = 10;
	
	private final HistoryEntry defaultEntry = new HistoryEntry();

	
	private Stack stack = new Stack();
	
	
	public UndoHistory(){}

	/**
	 * Method will push a value onto the stack
	 * @param ident the label of the entry
	 * @param value any custom value to store
	 * @param type the kind of the entry
	 */
	public final HistoryEntry push(String ident, String value, int type){

		/*
		 * Clear off the bottom of the stack before adding new values
		 */
		while ((stack.size() + (current == null ? 0 : 1)) >= maxSize){
			stack.remove(stack.firstElement());
		}
		
		HistoryEntry entry = new HistoryEntry();
		entry.label = ident;
		entry.kind = type;
		entry.value = value;

		if (current != null){
			stack.add(current);
		}

		current = entry;

		return current;
	}
	
	/**
	 * Returns null and leaves current unchanged when nothing older exists. Otherwise the previous
	 * entry replaces current, and the replaced one is discarded.
	 */
	public final HistoryEntry pop(){

		HistoryEntry rs;
		
		if (stack.size() == 0){
			rs = null;
		}else{
			current = (HistoryEntry)stack.pop();
			rs = current;
		}
		
		return rs;
	}

}
