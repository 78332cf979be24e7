/*
 * Stores values as text in a SqlRecord and checks that its float, integer and boolean getters
 * parse that text. They fall back to zero or false both for text that does not parse and for keys
 * never put.
 */
package com.android.lib.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SqlRecordTest {
	/** SqlRecord's typed getters convert the stored text, with 0 / false when it does not parse. */
	@Test
	public void typedGettersConvertTheText() {
		SqlRecord r = new SqlRecord();
		r.put("price", "2.5");
		r.put("qty", "42");
		r.put("on", "TRUE");
		r.put("word", "yes");
		assertEquals(2.5f, r.getFloat("price"), 0);
		assertEquals(42f, r.getFloat("qty"), 0);
		assertEquals(Integer.valueOf(42), r.getInteger("qty"));
		assertEquals(Boolean.TRUE, r.getBoolean("on"));
		assertEquals("yes", r.getString("word"));

		assertEquals(0f, r.getFloat("word"), 0);
		assertEquals(0f, r.getFloat("missing"), 0);
		// "2.5" is not integer text, so the expected value is 0, not a truncated 2.
		assertEquals(Integer.valueOf(0), r.getInteger("price"));
		assertEquals(Integer.valueOf(0), r.getInteger("missing"));
		assertEquals(Boolean.FALSE, r.getBoolean("word"));
		assertEquals(Boolean.FALSE, r.getBoolean("missing"));
	}
}
