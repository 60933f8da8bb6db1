/*
 * Holds one statement read from the XML script: its SQL text and the attributes that
 * StatementsHandler copies from the element. Identity rests on id alone, so equals and hashCode
 * agree. Two definitions with the same id are equal whatever their text or attributes, and they
 * also collide as map keys.
 */
package com.cyvotia.app353520.database;

public final class StatementDef {
	private String id;
	/**
	 * Built up from every character chunk the parser delivers inside and after the element, so it
	 * can hold surrounding white space.
	 */
	private String text;
	private String result;
	private String type;
	private String depends;
	private String condition;
	private String mode;
	@SuppressWarnings("unused")
	private String runAt;
	/**
	 * Set only when the element gives a non-empty column_name; otherwise it stays null.
	 */
	private String columnName;
	/**
	 * Stays false unless the element gives a non-empty dependent attribute; Boolean.parseBoolean
	 * reads anything but a case-insensitive "true" as false.
	 */
	private boolean dependent = false;
	
	
	public final String getDepends() {
		return depends;
	}
	public final void setDepends(String depends) {
		this.depends = depends;
	}
	public final String getCondition() {
		return condition;
	}
	public final void setCondition(String condition) {
		this.condition = condition;
	}
	public final String getResult() {
		return result;
	}
	public final void setResult(String result) {
		this.result = result;
	}
	public final String getType() {
		return type;
	}
	public final void setType(String type) {
		this.type = type;
	}
	
	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getMode() {
		return mode;
	}
	public final void setMode(String mode) {
		this.mode = mode;
	}
	public final String getText() {
		return text;
	}
	public final void setText(String text) {
		this.text = text;
	}
	
	public final boolean isDependent() {
		return dependent;
	}
	public final void setDependent(boolean dependent) {
		this.dependent = dependent;
	}
		
	public final void setRunAt(String runAt) {
		this.runAt = runAt;
	}
	
	/**
	 * Hashes only id, matching equals; a null id gives 31 (31 * 1 + 0).
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.id == null) ? 0 : this.id.hashCode());
		return result;
	}
	
	/**
	 * Compares ids only, and two null ids count as equal.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		StatementDef other = (StatementDef) obj;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		return true;
	}
	public final String getColumnName() {
		return columnName;
	}
	public final void setColumnName(String columnName) {
		this.columnName = columnName;
	}
}
