package com.cyvotia.app353520.database;

import com.cyvotia.app353520.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a StatementDef for each statement element; the SQL text comes from the element's
 * character data.
 */
public final class StatementsHandler extends DefaultHandler {
	private final Map statements = new LinkedHashMap();
	private StatementDef current = null;
	
	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Matched case-insensitively; other elements are ignored. A parser that is not namespace
		// aware leaves localName empty and gives the name in qName.
		if ((localName.length() > 0 ? localName : qName).equalsIgnoreCase("statement") ) {
			current = new StatementDef();
			current.setId(attributes.getValue("id"));
			current.setDepends(attributes.getValue("depends"));
			current.setResult(attributes.getValue("result"));
			current.setType(attributes.getValue("type"));
			current.setCondition(attributes.getValue("condition"));
			current.setMode(attributes.getValue("mode"));
			current.setRunAt(attributes.getValue("runat"));
			if (!StringUtils.isEmpty(attributes.getValue("column_name"))) {
				current.setColumnName(attributes.getValue("column_name"));
			}
			if (!StringUtils.isEmpty(attributes.getValue("dependent"))) {
				current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
			}
			// A later statement with the same id replaces the earlier one but keeps the earlier
			// one's place in the map.
			statements.put(current.getId(), current);
		}
	}
	
	@Override
	public final void characters(char[] ch, int start, int length) {
		if (current != null) {
			// The parser may split text across calls (at line ends and entities); the chunks are
			// joined as they come, so the white space between words stays.
			String s = new String(ch, start, length);
			if (s.length() > 0) {
				if (current.getText() == null) {
					current.setText(s);
				} else {
					current.setText(current.getText() + s);
				}
			}
		}
	}
	
	public final Map getStatements() {
		return statements;
	}

}
