/*
 * Checks that JxStream writes an object as UTF-8 XML headed by an XML declaration, and that
 * reading that output back restores the Error's code and text.
 */
package com.android.volley.toolbox.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.pojo.xml.Error;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class JxStreamTest {

	@Test
	public void roundTripWithDeclaration() throws Exception {
		JxStream x = new JxStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		x.toXML(new Error(500, "busy"), out);
		assertTrue(out.toString("UTF-8").startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<error>"));
		// fromXML is given an empty Error as its target, and its result is cast back to Error.
		Error back = (Error) x.fromXML(new ByteArrayInputStream(out.toByteArray()), new Error());
		assertEquals(500, back.getCode());
		assertEquals("busy", back.getText());
	}
}
