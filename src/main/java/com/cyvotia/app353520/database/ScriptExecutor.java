package com.cyvotia.app353520.database;

import com.cyvotia.app353520.component.LogComponent;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Handles the processing of statements from a configuration file.  Only statements that are not
 * marked as "dependent" get executed; a dependent statement is only evaluated as the condition
 * of a statement that depends on it.
 */
public abstract class ScriptExecutor {

	public ScriptExecutor() {}
	
	
	/**
	 * Subclasses supply the statement execution. executeScripts dispatches only to update and
	 * insert, and evaluateDependency calls only select.
	 */
	public abstract void update(String sql);
	public abstract void insert(String sql);
	public abstract ResultRow select(String sql);

	
	/**
	 * Method will scan the supplied scripts dictionary and execute the independent scripts. A script
	 * that depends on another script is only executed if that dependency evaluates successfully.
	 * @param scripts the statements to process; dependencies are looked up in it by statement ID
	 * @return the number of scripts that were executed successfully
	 */
	public final int executeScripts(Map scripts){
		
		int successfulScriptCount = 0;

		
		Iterator itr;
		StatementDef stmtDef;
		
		/*
		 * Map containing only independent statements
		 */
		Map independent = new LinkedHashMap();
		
		/*
		 * Add all the independent statements to a separate dictionary
		 */

		for (itr = scripts.values().iterator();itr.hasNext();){
			stmtDef = (StatementDef)itr.next();
			
			if (!stmtDef.isDependent()){
				independent.put(stmtDef.getId(), stmtDef);
			}
		}
		
		
		/*
		 * There are no independent scripts to process
		 */
		if (independent.size() <= 0){
			return successfulScriptCount;
		}
		
		/*
		 * Iterate through the independent scripts
		 */
		boolean execute = true;
		
		String auxDep;
		StatementDef auxSt;
		
		// The update clause resets execute to true before each following statement, so a failed
		// dependency skips only the statement that declared it.
		for (itr = independent.values().iterator();itr.hasNext();execute=true){
			stmtDef = (StatementDef)itr.next();
			
			/*
			 * Evaluate a dependency if flagged
			 */
			if (stmtDef.getDepends() != null){

				auxDep = stmtDef.getDepends();
				auxSt = (StatementDef) scripts.get(auxDep);
				
				// A dependency ID missing from scripts leaves execute true, so the statement still
				// runs.
				if (auxSt != null){
					execute = evaluateDependency(auxSt);
				}else{
					LogComponent.getLogger().warn("Statement [" + stmtDef.getText() +
							"] with ID [" + stmtDef.getId() + "] is said to depend on " +
									"statement with ID [" + stmtDef.getDepends() + "] but the latter could " +
											"not be found.  The dependency will be ignored.");
				}
				
				
			}
			
			/*
			 * Execute the statement
			 */
			if (execute){
				LogComponent.getLogger().info("Executing script: [" + stmtDef.getText() + "].");
				try{
					
					// An unknown or null mode makes valueOf throw; the catch below logs it and the
					// statement is not counted. A mode that parses but is neither update nor
					// insert runs nothing yet is still counted.
					StatementAction mode = StatementAction.valueOf(stmtDef.getMode());
					
					if (mode.equals(StatementAction.update)){
						update(stmtDef.getText());
					}else if (mode.equals(StatementAction.insert)){
						insert(stmtDef.getText());
					}

					LogComponent.getLogger().info("Script: [" + stmtDef.getText() + "] executed OK.");

					++successfulScriptCount;
					
				}catch(Exception e){
					LogComponent.getLogger().error("Script error occurred on: " + stmtDef.getText() + ": " + e.getMessage());
				}
			}else{
				LogComponent.getLogger().info("Script: [" + stmtDef.getText() + "] will not be executed due to a failed dependency.");
			}
		}
		
		return successfulScriptCount;
	}

	
	/**
	 * Returns true only when the dependency's query result meets its condition. Any configuration
	 * problem logs an error and returns false.
	 */
	private boolean evaluateDependency(StatementDef stmtDef){
		
		if (!stmtDef.isDependent()){
			LogComponent.getLogger().warn("Dependent script [" + stmtDef.getText() + "] with " +
					"id [" + stmtDef.getId() + "] should designate dependent=\"true\" in configuration");
		}
		ResultRow row = null;
		boolean execute = false;
		String returnString = stmtDef.getResult();
		ValueType returnType = null;
		Operator condition = null;
		StatementAction mode = null;
		
		/*
		 * Get the return type
		 */
		if (stmtDef.getType() != null && lookup(ValueType.class, stmtDef.getType()) != null){
			returnType = ValueType.valueOf(stmtDef.getType());
		}else{
			LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
					"id [" + stmtDef.getId() + "] does not designate a valid return type [" + joinEnumNames(ValueType.values()) + "]. Statement will be ignored.");
			return execute;
		}

		/*
		 * Get the return condition
		 */
		if (stmtDef.getCondition() != null && lookup(Operator.class, stmtDef.getCondition()) != null){
			condition = Operator.valueOf(stmtDef.getCondition());
		}else{
			LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
					"id [" + stmtDef.getId() + "] does not designate a valid condition [" + joinEnumNames(Operator.values()) + "]. Statement will be ignored.");
			return execute;
		}
		
		/*
		 * Test for a valid return value based on the return type
		 */
		try{
			// This switch only validates. Long.parseLong throws on a result such as "abc" for the
			// integer type. Boolean.parseBoolean never throws: any string other than "true",
			// ignoring case, reads as false. Each type accepts only the conditions listed under
			// it.
			switch(returnType){
			case bool: 		Boolean.parseBoolean(returnString);
							switch (condition){
							case exists:
							case equal:
							case column_exists:
								break;
							default:
								LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
										"id [" + stmtDef.getId() + "] does not describe a valid condition ["
										+ condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
								return false;
							}
							break;
			case integer:	Long.parseLong(returnString);
							switch(condition){
							case greaterthan:
							case lessthan:
							case greaterthanequal:
							case lessthanequal:
							case equal:
							case notequal:
								break;
							default:
								LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
										"id [" + stmtDef.getId() + "] does not describe a valid condition ["
										+ condition.name() + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
								return false;
							}
							break;
			}
		}catch(Exception e){
			LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
					"id [" + stmtDef.getId() + "] does not describe a valid return value [" + returnString + "] according to the return type [" + returnType.name() + "].  Statement will be ignored.");
			return execute;
		}
		
		/*
		 * Determine the statement mode.  Revert to the default mode if no mode
		 * is given
		 */
		if (stmtDef.getMode() == null){
			LogComponent.getLogger().warn("Dependent script [" + stmtDef.getText() + "] with " +
					"id [" + stmtDef.getId() + "] does not designate a valid mode [" + joinEnumNames(Operator.values()) + "].  Default mode [select] will be used.");
			mode = StatementAction.select;
		}else{
			mode = lookup(StatementAction.class, stmtDef.getMode());
			if (mode == null){
				LogComponent.getLogger().warn("Invalid statement mode [" + stmtDef.getMode() + "] for " +
						"dependent statement [" + stmtDef.getText() + "] with id [" + stmtDef.getId() + "].   Default mode [select] will be used.");
				mode = StatementAction.select;
			}
		}
		
		/*
		 * If it's an update mode, the return types can only be either an integer or boolean
		 */
		if (mode == StatementAction.update){
			switch(returnType){
			case bool: 		break;
			case integer:	break;
			default:
				LogComponent.getLogger().error("Dependent script [" + stmtDef.getText() + "] with " +
						"id [" + stmtDef.getId() + "] does not designate a valid return type for mode [" 
						+ mode.name() + "]. Statement will be ignored.");
				return false;
			}
		}
		
		
		// The finally block closes the row even when reading it throws.
		try{
			long valLong = 0;
			// Only select runs the query. With any other mode, execute stays false.
			switch(mode){
			case select:
				LogComponent.getLogger().info("Executing dependency script [" + stmtDef.getText() + "]");
				row = select(stmtDef.getText());

				switch (returnType){
				case bool:
					switch (condition){
					case equal:
						// With no row, equal passes only when the expected value is false. For
						// example, result "false" and an empty query gives true.
						if (row.hasCurrent()){
							execute = (row.readBoolean() == Boolean.parseBoolean(returnString));
						}else{
							execute = !Boolean.parseBoolean(returnString);
						}
						break;
					case column_exists:
						boolean colExists = row.hasColumn(stmtDef.getColumnName());
						execute = (colExists == Boolean.parseBoolean(returnString));
						break;
					case exists:
						execute = (row.hasCurrent() == Boolean.parseBoolean(returnString));
						break;
					}
					break;
				case integer:
					long ret = Long.parseLong(returnString);
					// A missing row compares as 0. For example, condition equal with result "0"
					// passes on an empty query.
					valLong = 0;
					if (row.hasCurrent()){
						valLong = row.readLong();
					}
					switch(condition){
					case greaterthan:
						execute = (valLong > ret);
						break;
					case lessthan:
						execute = (valLong < ret);
						break;
					case greaterthanequal:
						execute = (valLong >= ret);
						break;
					case lessthanequal:
						execute = (valLong <= ret);
						break;
					case equal:
						execute = (valLong == ret);
						break;
					case notequal:
						execute = (valLong != ret);
						break;
					}
					break;
				}

			}
		}finally{
			if (row != null){
				row.close();
			}
		}
		return execute;
	}
	
	/**
	 * The constant with this name, or null when the enum has none.
	 */
	private static <T extends Enum<T>> T lookup(Class<T> type, String name){
		try{
			return Enum.valueOf(type, name);
		}catch(IllegalArgumentException e){
			return null;
		}
	}
	
	/**
	 * Joins the names with commas and no spaces, in declaration order, for the error messages.
	 */
	private static String joinEnumNames(Enum[] e){
		StringBuffer buffer = new StringBuffer();
		for (int lcv=0;lcv<e.length;lcv++){
			if (lcv > 0){
				buffer.append(",");
			}
			buffer.append(e[lcv].name());
		}
		return buffer.toString();
	}
}
