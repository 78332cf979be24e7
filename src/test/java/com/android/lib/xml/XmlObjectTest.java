/*
 * Parses a small XML string into an XmlObject and checks the root's key and attributes. It also
 * checks the children both in document order and by element name, and the values the parse event
 * sees.
 */
package com.android.lib.xml;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlObjectTest {
	/** A parsed string gives its key, attributes, children by name and in order, text and the event. */
	@Test
	public void readsAParsedDocument() throws Exception {
		List<String> seen = new ArrayList<String>();
		XmlObject shop = new XmlObject(XmlObject.CreateXmlFromString(
				"<shop id=\"7\" name=\"A\">open<item n=\"1\">one</item><item n=\"2\">two</item><note>hi</note></shop>"),
				x -> seen.add(x.getString()));

		assertEquals("shop", shop.getKey());
		assertEquals(Map.of("id", "7", "name", "A"), shop.getAttributeValue());
		// Four events fire for the four elements, and only the first, the root, already has its
		// text "open" when the event reads it.
		assertEquals(Arrays.asList("open", null, null, null), seen);

		List<XmlObject> children = shop.getXmlArray();
		assertEquals(3, children.size());
		assertEquals("item", children.get(0).getKey());
		assertEquals("one", children.get(0).getString());
		assertEquals("1", children.get(0).getAttributeValue().get("n"));
		assertEquals("note", children.get(2).getKey());

		assertEquals(Set.of("item", "note"), shop.getXmlSet().keySet());
		// Two children are named item, and the name map keeps the later one, "two".
		assertEquals("two", shop.getXmlSet().get("item").getString());
		assertEquals("hi", shop.getXmlSet().get("note").getString());
	}
}
