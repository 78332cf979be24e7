/*
 * Turns XML text into a tree of XmlObject wrappers. CreateXmlFromString parses a string with
 * external entities turned off and returns the document's first child. A constructor then copies
 * that node's attributes into attrSet and builds one wrapper per element child. Those child
 * wrappers are kept in document order in xmlArray and by tag name in xmlSet. The string field ends
 * as the value of the node's last child, and setVal can later replace it and set a float.
 */
package com.android.lib.xml;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlObject
{

	private Node doc;
	private String key;
	private String string             = "";
	private float val;

	private HashMap<String, XmlObject> xmlSet = new HashMap<String, XmlObject>();
	private ArrayList<XmlObject> xmlArray = new ArrayList<XmlObject>();
	private HashMap<String, String> attrSet = new HashMap<String, String>();
	private String xmlResult;
	private String nameSpace = null;

	public XmlObject(Node doc)
	{
		this.doc = doc;
		key = doc.getNodeName();

		for (int i = 0; i < doc.getAttributes().getLength(); i++)
		{
			attrSet.put(doc.getAttributes().item(i).getNodeName(), doc.getAttributes().item(i).getNodeValue());
		}
		for (int i = 0; i < doc.getChildNodes().getLength(); i++)
		{
			// string is overwritten for every child, so after the loop it holds the last child's
			// value. In "<a>x<b/></a>", the last child is element b, whose DOM node value is null.
			string = doc.getChildNodes().item(i).getNodeValue();
			if (xmlObjectEvent != null)
			{
				xmlObjectEvent.onSetStringLisner(this);
			}
			if (doc.getChildNodes().item(i).getNodeType() == doc.ELEMENT_NODE)
			{
				try
				{
					xmlArray.add(new XmlObject(doc.getChildNodes().item(i)));
					// A second wrapper is built here for xmlSet. Sibling elements with the same
					// name overwrite each other, so for two "item" children xmlArray holds both
					// while xmlSet keeps only the second.
					xmlSet.put(doc.getChildNodes().item(i).getNodeName(), new XmlObject(doc.getChildNodes().item(i)));
				} catch (Exception e)
				{
				}
			} else
			{

				doc.getChildNodes().item(i).getNodeType();
			}

		}

	}

	private XmlObjectEvent xmlObjectEvent;

	/**
	 * The listener is set before the loop, so it is called once per child node with string set to
	 * that child's value. Nested children are built with the one-argument constructor and get no
	 * listener.
	 */
	public XmlObject(Node doc, XmlObjectEvent event)
	{
		this.doc = doc;
		key = doc.getNodeName();
		this.xmlObjectEvent = event;

		for (int i = 0; i < doc.getAttributes().getLength(); i++)
		{
			attrSet.put(doc.getAttributes().item(i).getNodeName(), doc.getAttributes().item(i).getNodeValue());
		}
		for (int i = 0; i < doc.getChildNodes().getLength(); i++)
		{
			string = doc.getChildNodes().item(i).getNodeValue();
			if (xmlObjectEvent != null)
			{
				xmlObjectEvent.onSetStringLisner(this);
			}
			if (doc.getChildNodes().item(i).getNodeType() == doc.ELEMENT_NODE)
			{
				try
				{
					xmlArray.add(new XmlObject(doc.getChildNodes().item(i)));
					xmlSet.put(doc.getChildNodes().item(i).getNodeName(), new XmlObject(doc.getChildNodes().item(i)));
				} catch (Exception e)
				{
				}
			} else
			{

				doc.getChildNodes().item(i).getNodeType();
			}

		}

	}

	public void setOnEvent(XmlObjectEvent event)
	{
		this.xmlObjectEvent = event;
	}

	public Node genNodeList()
	{
		return doc;
	}

	public String getKey()
	{
		return key;
	}

	private void setKey(String key)
	{
		this.key = key;
	}

	public String getString()
	{
		return string;
	}

	public void setVal(String val, String type)
	{
		// Float.valueOf throws NumberFormatException on non-numeric text before string is
		// assigned, so a failed call changes neither field.
		if(type.equals("float")||type.equals("integer"))
		{
			this.val = Float.valueOf(val);
		}
		this.string = val;
	}

	/**
	 * Stays 0 until setVal is called with type "float" or "integer".
	 */
	public float getNumber()
	{
		return val;
	}

	public HashMap<String, XmlObject> getXmlSet()
	{
		return xmlSet;
	}

	public ArrayList<XmlObject> getXmlArray()
	{
		return xmlArray;
	}
	public HashMap<String,String> getAttributeValue()
	{
		return attrSet;
	}

	/**
	 * Factory with external entity resolution turned off where the parser supports it.
	 */
	private static DocumentBuilderFactory createFactory()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Both features share one try, so if the first is rejected the second is never attempted.
		// The factory is returned either way.
		try
		{
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e)
		{
		}
		return dbf;
	}

	public static Node CreateXmlFromString(final String str)
		throws SAXException, IOException, ParserConfigurationException
	{
		DocumentBuilderFactory dbf = createFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		StringReader sr = new StringReader(str);
		InputSource is = new InputSource(sr);
		Document xml = db.parse(is);
		Node node = null;
		// The document's first child is taken, and it may be a comment or processing instruction
		// placed before the root element. A wrapper built from such a node has no element
		// children.
		for (int i = 0; i < xml.getChildNodes().getLength(); i++)
		{
			if (xml.getNodeType() == xml.DOCUMENT_NODE)
			{
				node = xml.getChildNodes().item(0);
			}
		}
		Log.v("", "Create " + xml.getChildNodes().item(0).getNodeName());
		return node;

	}
	public static Node CreateXmlFromString(final String str,final String[] Name)
		throws SAXException, IOException, ParserConfigurationException
	{

		DocumentBuilderFactory dbf = createFactory();
		DocumentBuilder db = dbf.newDocumentBuilder();
		StringReader sr = new StringReader(str);
		InputSource is = new InputSource(sr);
		Document xml = db.parse(is);
		Node node = null;



		for (int i = 0; i < xml.getChildNodes().getLength(); i++)
		{
			if (xml.getNodeType() == xml.DOCUMENT_NODE)
			{
				node = xml.getChildNodes().item(0);
			}
		}
		Log.v("", "Create " + xml.getChildNodes().item(0).getNodeName());
		return node;

	}
	public interface XmlObjectEvent
	{
		public void onSetStringLisner(XmlObject xmlObject);
	}

}
