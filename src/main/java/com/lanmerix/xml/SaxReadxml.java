/*
 * Runs a namespace-aware SAX parse over a stream and returns the FixIAP records that
 * XMLContentHandler builds. The handler creates its list in startDocument, so the list only exists
 * once parse has run.
 */
package com.lanmerix.xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class SaxReadxml {
	/**
	 * Parser setup errors and malformed XML are not caught here; they reach the caller as
	 * ParserConfigurationException, SAXException or IOException.
	 */
	public static List<FixIAP> saxXml(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        // 得到一个SAXParserFactory实例
        SAXParserFactory saxFactory = SAXParserFactory.newInstance();
        // Element names come as localName only when the parser is namespace-aware
        saxFactory.setNamespaceAware(true);
        // 获得一个解析器
        SAXParser saxParser = saxFactory.newSAXParser();
        // 创建一个解析类
        XMLContentHandler xmlContentHandler = new XMLContentHandler();
        
        // 解析inputStream中的xml数据
        saxParser.parse(inputStream, xmlContentHandler);
        
        // The list is filled in document order, one entry per closed fix_info element.
        return xmlContentHandler.getFixIAPs();
    }

}
