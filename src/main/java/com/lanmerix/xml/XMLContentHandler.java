/*
 * SAX callbacks that turn a document into a list of FixIAP records. startDocument makes a fresh
 * list, and a fix_info start element opens a record. characters copies the text of known child
 * elements into that record, and the matching end element appends it. fixiap and currentElement
 * carry state between callbacks, and currentElement is cleared at every element end.
 */
package com.lanmerix.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLContentHandler extends DefaultHandler {
	private static final String FIX_INFO = "fix_info";
	private List<FixIAP> fixiaps;
	/**
	 * Non-null only between a fix_info start and its end; text outside a record is dropped.
	 */
	private FixIAP fixiap;
	private static final String PACKAGE_NAME = "package_name";
	private static final String DEVICE_CHECK = "device_check";
    private static final String NUM_ADD = "num_add";
    private static final String NUM_COUNT = "num_count";

	/**
	 * Cleared at each end element, so whitespace after a child closes never lands in that child's
	 * field.
	 */
	private String currentElement;

	public List<FixIAP> getFixIAPs() {
		return fixiaps;
	}

	public void setFixIAPs(List<FixIAP> fixiaps) {
		this.fixiaps = fixiaps;
	}

	// External entities are never fetched; they resolve to empty content
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
		fixiaps = new ArrayList<FixIAP>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		if (FIX_INFO.equals(localName)) {
			fixiap = new FixIAP();
		}
		currentElement = localName;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (fixiap != null) {
			// Each call overwrites the matching field with just this chunk of text. Unknown
			// element names, and text directly under fix_info, change nothing.
			String data = new String(ch, start, length);
			if (DEVICE_CHECK.equals(currentElement)) {
				fixiap.setDevice(data);
			} else if (NUM_ADD.equals(currentElement)) {
				fixiap.setNum_Add(data);
			} else if (PACKAGE_NAME.equals(currentElement)) {
				fixiap.setpackage_name(data);
			} else if (NUM_COUNT.equals(currentElement)) {
				fixiap.setNum_Count(data);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// The null check means a closing fix_info with no open record adds nothing. For example,
		// the outer end of a nested fix_info is skipped, because the inner end already added the
		// record and cleared fixiap.
		if (FIX_INFO.equals(localName) && fixiap != null) {
			fixiaps.add(fixiap);
			fixiap = null;
		}
		currentElement = null;
	}
	
}
