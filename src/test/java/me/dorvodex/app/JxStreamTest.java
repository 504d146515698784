/*
 * Writes a volley Error with JxStream and checks that the text opens with the declaration, a
 * newline and the error element, then parses it back into a fresh Error and checks that code 404
 * and text survive.
 */
package me.dorvodex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.pojo.xml.Error;

import org.junit.Test;

import java.io.StringWriter;

public class JxStreamTest {

	@Test
	public void roundTripWithDeclaration() {
		JxStream x = new JxStream();
		StringWriter out = new StringWriter();
		x.toXML(new Error(404, "gone"), out);
		String xml = out.toString();
		assertTrue(xml, xml.startsWith(x.getDeclaration() + "\n<error>"));
		Error back = (Error) x.fromXML(xml, new Error());
		assertEquals(404, back.getCode());
		assertEquals("gone", back.getText());
	}
}
