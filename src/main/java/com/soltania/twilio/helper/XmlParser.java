package com.soltania.twilio.helper;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlParser {

	/**
	 * Parses an XML string into a DOM document, or returns null when it is not well-formed.
	 */
	public Document getDomElement(String xml) {
		try {
			InputSource is = new InputSource(new StringReader(xml));
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (ParserConfigurationException e) {
			Helper.log("XmlParser: " + e.getMessage());
		} catch (SAXException e) {
			Helper.log("XmlParser: " + e.getMessage());
		} catch (IOException e) {
			Helper.log("XmlParser: " + e.getMessage());
		}
		return null;
	}

	/**
	 * The text of the first element named tag below item, or "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0) {
			return "";
		}
		return nodes.item(0).getTextContent();
	}
}
