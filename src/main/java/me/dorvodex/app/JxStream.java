/*
 * Extends XStream so that every serialization and every root-based read first registers the
 * annotations of the object's class, and callers need not call processAnnotations themselves.
 * Writing to a Writer or OutputStream first emits this instance's declaration line and a newline,
 * then XStream's output. toXML returning a String adds no declaration. The rootless fromXML
 * overloads are marked deprecated and pass straight to XStream without processing any annotations.
 */
package me.dorvodex.app;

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
 * 带root对象的读取与所有写入操作前，先对对应的类执行processAnnotations()；
 * 写入到流时会先写入xml声明。
 * */
public class JxStream extends XStream{

	/**
	 * Per-instance declaration text that setDeclaration can replace; it is written verbatim, so
	 * the OutputStream path still encodes it as UTF-8 whatever encoding the text names.
	 */
	private String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
	
	/**
	 * Each constructor only forwards to the matching XStream constructor; no annotations are
	 * processed at construction.
	 */
	public JxStream() {
		super();
	}
	
	public JxStream(HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(hierarchicalStreamDriver);
		
	}
	/**************************************************************************/
	public JxStream(ReflectionProvider reflectionProvider) {
		super(reflectionProvider);
	}

	public JxStream(ReflectionProvider reflectionProvider,
			HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(reflectionProvider, hierarchicalStreamDriver);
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
			ConverterLookup converterLookup, ConverterRegistry converterRegistry) {
		super(reflectionProvider, hierarchicalStreamDriver, classLoader, mapper,
				converterLookup, converterRegistry);
	}

	public JxStream(ReflectionProvider reflectionProvider, Mapper mapper,
			HierarchicalStreamDriver hierarchicalStreamDriver) {
		super(reflectionProvider, mapper, hierarchicalStreamDriver);
	}
	/**************************************************************************/

	@Deprecated
	@Override
	public Object fromXML(String xml) {
		// Passes through unchanged, so annotations on the result type apply only if they were
		// processed earlier on this instance.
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
		// Uses the root's runtime class, so a null root throws NullPointerException before any
		// parsing starts.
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

	/**
	 * 尚未实现，总是返回false
	 * */
	private boolean hasDeclaration(String xml){
		return false;
	}
	/**
	 * 尚未实现，总是返回false
	 * */
	private boolean hasDeclaration(InputStream input){
		return false;
	}
	/**
	 * 尚未实现，总是返回false
	 * */
	private boolean hasDeclaration(File file){
		return false;
	}
	
	@Override
	public Object fromXML(InputStream input, Object root) {
		super.processAnnotations(root.getClass());
		return super.fromXML(input, root);
	}
	
	public void setDeclaration(String declaration){
		this.DECLARATION = declaration;
	}
	public String getDeclaration(){
		return this.DECLARATION;
	}

	@Override
	public void toXML(Object obj, OutputStream out) {
		// Annotations are registered first, and the declaration reaches the stream before XStream
		// writes the object, so it always precedes the XML.
		super.processAnnotations(obj.getClass());
		super.toXML(obj, addDeclaration(out));
	}

	@Override
	public void toXML(Object obj, Writer out) {
		super.processAnnotations(obj.getClass());
		super.toXML(obj, addDeclaration(out));
	}

	@Override
	public String toXML(Object obj) {
		super.processAnnotations(obj.getClass());
		// Returns XStream's string unchanged, with no declaration in front, unlike the stream
		// overloads.
		return super.toXML(obj);
	}

	private Writer addDeclaration(Writer out) {
		try {
			// An IOException here is printed and swallowed, and serialization then goes on with
			// the same Writer without a declaration.
			out.write(this.DECLARATION + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	private OutputStream addDeclaration(OutputStream outputStream) {
		try {
			// The declaration is encoded as UTF-8 bytes; a failure is only printed, and the stream
			// is still returned for the object to be written.
			outputStream.write((this.DECLARATION + "\n").getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return outputStream;
	}
}
