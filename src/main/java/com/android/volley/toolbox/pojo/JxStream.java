/*
 * Extends XStream so that each call with a root object, or an object to serialize, first registers
 * the annotations of that object's class, letting aliases such as @XStreamAlias take effect
 * without callers registering them. The constructors pass their arguments straight to XStream.
 * Writing to an OutputStream or a Writer puts an XML declaration line before the body, while
 * toXML(Object) returns the body alone. The rootless fromXML overloads only delegate and register
 * nothing.
 */
package com.android.volley.toolbox.pojo;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConverterLookup;
import com.thoughtworks.xstream.converters.ConverterRegistry;
import com.thoughtworks.xstream.converters.reflection.ReflectionProvider;
import com.thoughtworks.xstream.io.HierarchicalStreamDriver;
import com.thoughtworks.xstream.mapper.Mapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * 
 * @ClassName: JxStream
 * @Description: rewrite annotation for xstream
 * 
 */
public class JxStream extends XStream {
	/**
	 * Written, followed by a newline, ahead of the XML by both addDeclaration overloads.
	 */
	private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";

	public JxStream() {
		super();
	}

	public JxStream(ReflectionProvider reflectionProvider) {
		super(reflectionProvider);
	}

	public JxStream(HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(hierarchicalStreamDriver);
	}

	public JxStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(reflectionProvider, hierarchicalStreamDriver);
	}

	public JxStream(ReflectionProvider reflectionProvider, Mapper mapper,
			HierarchicalStreamDriver driver) {
		super(reflectionProvider, mapper, driver);
	}

	public JxStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader);
	}

	public JxStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader, Mapper mapper) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader, mapper);
	}

	public JxStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver,
			ClassLoader classLoader, Mapper mapper,
			ConverterLookup converterLookup,
			ConverterRegistry converterRegistry) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader,
				mapper, converterLookup, converterRegistry);
	}

	/**
	 * Delegates without calling processAnnotations, so class aliases apply only if this instance
	 * has already registered them, for example through an earlier call that had a root.
	 */
	@Deprecated
	@Override
	public Object fromXML(String xml) {
		return super.fromXML(xml);
	}

	@Deprecated
	@Override
	public Object fromXML(InputStream input) {
		return super.fromXML(input);
	}

	@Deprecated
	@Override
	public Object fromXML(Reader reader) {
		return super.fromXML(reader);
	}

	@Deprecated
	@Override
	public Object fromXML(URL url) {
		return super.fromXML(url);
	}

	@Deprecated
	@Override
	public Object fromXML(File file) {
		return super.fromXML(file);
	}

	@Override
	public Object fromXML(String xml, Object root) {
		// root.getClass() throws NullPointerException for a null root before any parsing. The
		// class processed is the root's runtime class, so a subclass's own aliases are the ones
		// used.
		super.processAnnotations(root.getClass());
		return super.fromXML(xml, root);
	}

	@Override
	public Object fromXML(Reader xml, Object root) {
		super.processAnnotations(root.getClass());
		return super.fromXML(xml, root);
	}

	@Override
	public Object fromXML(URL url, Object root) {
		super.processAnnotations(root.getClass());
		return super.fromXML(url, root);
	}

	@Override
	public Object fromXML(File file, Object root) {
		super.processAnnotations(root.getClass());
		return super.fromXML(file, root);
	}

	private boolean hasDeclaration(String xml) {
		return false;
	}

	private boolean hasDeclaration(InputStream input) {
		// TODO figure out how to manage if has declaration or not (note include
		// the empty space)
		return false;
	}

	private boolean hasDeclaration(File file) {
		// TODO figure out how to manage if has declaration or not (note include
		// the empty space)
		return false;
	}

	@Override
	public Object fromXML(InputStream xml, Object root) {
		super.processAnnotations(root.getClass());
		return super.fromXML(xml, root);
	}

	@Override
	public void toXML(Object obj, OutputStream out) {
		super.processAnnotations(obj.getClass());
		// The declaration is written to out before XStream writes the body, so in the stream it
		// comes ahead of the object's XML.
		super.toXML(obj, addDeclaration(out));
	}

	@Override
	public void toXML(Object obj, Writer out) {
		super.processAnnotations(obj.getClass());
		super.toXML(obj, addDeclaration(out));
	}

	@Override
	public String toXML(Object obj) {
		// Returns the XML without the declaration that the stream overloads add.
		super.processAnnotations(obj.getClass());
		return super.toXML(obj);
	}

	/**
	 * Writes the declaration and a newline into the caller's writer and returns that same writer.
	 * An IOException is printed and not rethrown, so serialization still goes ahead.
	 */
	private Writer addDeclaration(Writer out) {
		try {
			out.write(DECLARATION + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	private OutputStream addDeclaration(OutputStream outputStream) {
		try {
			// Encodes the declaration as UTF-8 bytes to match the encoding it declares, then
			// returns the same stream.
			outputStream.write((DECLARATION + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream;
	}

}
