/*
 * Turns reply text into a DOM document and reads single values out of its elements. Callers parse
 * once with getDomElement and then call getValue for each field, and they must handle the null
 * that a parse failure gives.
 */
package com.co.cynelix.tuconductorelegido;

import android.util.Log;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the server's XML replies and push messages: a list of <item> elements whose children
 * carry the values.
 */
public class XMLparser {

	/**
	 * Parses the text into a DOM document. A text that is not XML is logged and gives null.
	 */
	public Document getDomElement(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLparser", "Error: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The text of the item's first child element named tag, "" when there is none.
	 */
	public String getValue(Element item, String tag) {
		// getElementsByTagName searches all descendants in document order, not only direct
		// children, so a nested element with the same name can be the one read.
		NodeList children = item.getElementsByTagName(tag);
		if (children.getLength() == 0) {
			return "";
		}
		return children.item(0).getTextContent();
	}
}
