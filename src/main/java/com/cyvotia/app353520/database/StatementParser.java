/*
 * Turns an XML stream into a map of statement definitions keyed by id. A SAX reader feeds the
 * elements to StatementsHandler, and the finished map is stored in a new StatementParser. Parsing
 * completes before the object is returned, so getStatements is full from the start.
 */
package com.cyvotia.app353520.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class StatementParser {
	private Map statements;
	
	
	public final Map getStatements() {
		return statements;
	}


	public static StatementParser parse(InputStream is) throws IOException, ParserConfigurationException, SAXException {
		StatementsHandler xmlHandler =  new StatementsHandler();
		SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		XMLReader reader = parser.getXMLReader();
		// External entities are switched off where the reader allows it. A reader that rejects
		// either feature is left as it is, and parsing still goes ahead.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// the parser does not support switching off external entities
		}
		reader.setContentHandler(xmlHandler);
		InputSource input = new InputSource(is);
		reader.parse(input);
		
		StatementParser statementParser = new StatementParser();
		// The handler fills a LinkedHashMap, so document order is kept; a repeated id replaces the
		// earlier value but keeps its first position.
		statementParser.statements = xmlHandler.getStatements();
		return statementParser;
		
	}
}
