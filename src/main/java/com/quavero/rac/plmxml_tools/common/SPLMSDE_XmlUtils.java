/*
 * Parses XML files into namespace-aware DOM documents and runs XSLT stylesheets over a DOM or an
 * XML file, giving either a DOM result or an output file. It also serializes a DOM unchanged,
 * renders an XSL-FO document through Apache FOP and selects elements by XPath. All methods are
 * static and share only the log4j logger, so no state carries over between calls. A typical flow
 * loads a document with openXmlFile, transforms or queries it with doXmlXslTransform or
 * getElementList/getSingleElement, and writes the outcome with writeXmlOnly or doTransformFO. The
 * transform and write methods log checked failures at debug level and rethrow them as TCException.
 */
package com.quavero.rac.plmxml_tools.common;

import com.teamcenter.rac.kernel.TCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <strong>SPLMSDE_XmlUtils</strong> provides methods for XML processing (XPath, XSLT, FO-transform)
 * based on JAXP javax.xml.xpath, javax.xml.transform, SAX
 * 
 */
public class SPLMSDE_XmlUtils {
	
	/**
	 * Shared by all methods; every message here is logged at debug level, so failures are only
	 * visible when debug logging is on.
	 */
	private static final Logger logger = Logger.getLogger(SPLMSDE_XmlUtils.class);


	/**
	 * Loads XML File from file system and return XML Document representation
	 * of it.
	 * @param szFileName Path and Name of the file
	 */
	public static Document openXmlFile( String szFileName ) throws Exception
	{
		// A new factory is built on each call, so parser settings are never shared between calls
		// or threads. Namespace awareness makes the DOM carry namespace URIs, which prefixed names
		// in XPath and XSLT match against.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// The string is taken as a URI or path. Parse and I/O failures are not wrapped and leave
		// through the throws Exception clause.
		Document retDocument = db.parse( szFileName );
		// Merges adjacent text nodes in the whole tree, so later text reads see one node per run
		// of text.
		retDocument.getDocumentElement().normalize();
		Element rootEle = retDocument.getDocumentElement();
		if (rootEle == null)
		{
			throw new TCException("getXmlValues: No root element found");
		}
		return retDocument;
	}
	
	
	/**
	 * Loads XML File from file system and return XML Document representation
	 * of it.
	 * @param inputFile Handle of the file
	 */
	public static Document openXmlFile( File inputFile ) throws Exception
	{
		// Same parser setup as the String overload but reads from a File handle; keep the two in
		// step when changing parser features.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		// do not resolve external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document retDocument = db.parse( inputFile );
		retDocument.getDocumentElement().normalize();
		Element rootEle = retDocument.getDocumentElement();
		if (rootEle == null)
		{
			throw new TCException("getXmlValues: No root element found");
		}
		return retDocument;
	}
	
	
	/**
	 * Transforms XML using an XSL Stylesheet, returns Result as DOMResult
	 */
	static public DOMResult doXmlXslTransform(Document xmlDoc, String szXSLT, SPLMSDE_NamedValuePair[] Params, boolean bXslt2) throws TCException
	{
		logger.debug("--> doXmlXslTransform");
		javax.xml.transform.dom.DOMResult result = null;
		try (FileInputStream xsl = new FileInputStream(szXSLT)) {
			logger.debug("szXSLT " + szXSLT);
			// The stylesheet is read from the stream opened above, which try-with-resources closes
			// on every exit path.
			javax.xml.transform.stream.StreamSource myStyleSheet = new javax.xml.transform.stream.StreamSource(xsl);
		    javax.xml.transform.TransformerFactory tFactory = null;
		    // A true flag selects Saxon's factory directly. Otherwise the JAXP lookup returns
		    // whatever factory the classpath or system properties provide, which may support only
		    // XSLT 1.0.
		    if (bXslt2)
		    {
		    	tFactory = new TransformerFactoryImpl();
		    } 
		    else 
		    {
		    	tFactory = javax.xml.transform.TransformerFactory.newInstance();
		    }
		    logger.debug("Using Transformer: " + tFactory.toString());
    		// Compiling the stylesheet here reports a broken stylesheet as
    		// TransformerConfigurationException before the input document is touched.
    		javax.xml.transform.Transformer transformer = tFactory.newTransformer(myStyleSheet);
			//set the parameters
    		if ((Params != null) && (Params.length > 0))
    		{
    			// Parameters are set in array order, so a repeated name keeps its last value: with
    			// {lang=de} then {lang=en}, the stylesheet sees en. A null or empty array sets
    			// none.
    			for (int i=0; i < Params.length; i++)
    			{
    				logger.debug("Param[" + i + "]: " + Params[i].getName() + "=" + Params[i].getValue());
    				transformer.setParameter(Params[i].getName(), Params[i].getValue());
    			}
    		}
    		// A DOMResult with no node lets the transformer create a fresh Document, which callers
    		// read through getNode(). The input document is only read.
    		result = new DOMResult();
    		javax.xml.transform.dom.DOMSource mySrc = new javax.xml.transform.dom.DOMSource(xmlDoc);
    		transformer.transform(mySrc, result);
    		logger.debug("Transformation done");
    		
    		transformer = null;
    		tFactory = null;
		} catch(javax.xml.transform.TransformerConfigurationException ex) {
			logger.debug("TransformerConfigurationException " + ex.toString());
			throw new TCException(ex);
		} catch(FileNotFoundException ex) {
			logger.debug("FileNotFoundException " + ex.toString());
			throw new TCException(ex);
		} catch(javax.xml.transform.TransformerFactoryConfigurationError ex) {
			logger.debug("TransformerFactoryConfigurationError " + ex.toString());
			throw new TCException("TransformerFactoryConfigurationError");
		} catch(javax.xml.transform.TransformerException ex) {
			logger.debug("TransformerException " + ex.toString());
			throw new TCException(ex);
		} catch(IOException ex) {
			logger.debug("IOException " + ex.toString());
			throw new TCException(ex);
		} 
		logger.debug("<-- doXmlXslTransform");
		return result;
	}

	
	/**
	 * Transforms XML using an XSL Stylesheet, save the result in given outputFile
	 */
	static public void doXmlXslTransform(Document xmlDoc, String szXSLT, SPLMSDE_NamedValuePair[] Params, String szOutputFile, boolean bXslt2) throws TCException
	{
		logger.debug("--> doXmlXslTransform 2 ASCII: to " + szOutputFile);
		javax.xml.transform.stream.StreamResult result = null;
		try (FileInputStream xsl = new FileInputStream(szXSLT)) {
			logger.debug("szXSLT " + szXSLT);
		    javax.xml.transform.TransformerFactory tFactory = null;
		    if (bXslt2)
		    {
		    	tFactory = new TransformerFactoryImpl();
		    } 
		    else 
		    {
		    	tFactory = javax.xml.transform.TransformerFactory.newInstance();
		    }
		    logger.debug("Using Transformer: " + tFactory.toString());
			javax.xml.transform.Transformer transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(xsl));
			//set the parameters
    		if ((Params != null) && (Params.length > 0))
    		{
    			for (int i=0; i < Params.length; i++)
    			{
    				// Unlike the DOM-result overload, the parameter values are not logged here.
    				transformer.setParameter(Params[i].getName(), Params[i].getValue());
    			}
    		}
    		// The output file is closed also when the transformation fails.
    		try (FileOutputStream fos = new FileOutputStream(szOutputFile)) {
    			// The output file is opened, and truncated, only after the stylesheet has compiled
    			// and the parameters are set, so a stylesheet error leaves an existing output file
    			// untouched. A failing transform can leave it truncated or partly written.
    			result = new javax.xml.transform.stream.StreamResult(fos);
    			// Gives the result a system ID so the transformer knows the output location, not
    			// just an anonymous stream.
    			result.setSystemId(szOutputFile);
    			javax.xml.transform.dom.DOMSource mySrc = new javax.xml.transform.dom.DOMSource(xmlDoc);
    			transformer.transform(mySrc, result);
    			// Pushes any buffered bytes out before try-with-resources closes the stream.
    			fos.flush();
    		}
    		
    		logger.debug("Transformation done");
    		
    		transformer = null;
    		tFactory = null;
		} catch(javax.xml.transform.TransformerConfigurationException ex) {
			logger.debug("TransformerConfigurationException " + ex.toString());
			throw new TCException(ex);
		} catch(javax.xml.transform.TransformerFactoryConfigurationError ex) {
			logger.debug("TransformerFactoryConfigurationError " + ex.toString());
			throw new TCException("TransformerFactoryConfigurationError");
		} catch(javax.xml.transform.TransformerException ex) {
			logger.debug("TransformerException " + ex.toString());
			throw new TCException(ex);
		} catch(FileNotFoundException ex) {
			logger.debug("FileNotFoundException " + ex.toString());
			throw new TCException(ex);
		} catch(IOException ex) {
			logger.debug("IOException " + ex.toString());
			throw new TCException(ex);
		} 
		
		logger.debug("<-- doXmlXslTransform");
	}
	
	
	/**
	 * Loads an ASCII InputFile and leads it into a DOM structure by using an 
	 * XSL Stylesheet. Returns the DOM DOMResult object.
	 */
	static public DOMResult doXmlXslTransform(String szInputFile, String szXSLT, SPLMSDE_NamedValuePair[] Params, boolean bXslt2) throws TCException
	{
		logger.debug("--> doXmlXslTransform ASCII 2 XML: from " + szInputFile);
		javax.xml.transform.dom.DOMResult result = null;
		javax.xml.transform.dom.DOMSource source = null;
		try (FileInputStream xsl = new FileInputStream(szXSLT))
		{
			logger.debug("szXSLT " + szXSLT);
			javax.xml.transform.TransformerFactory tFactory = null;
			if (bXslt2)
			{
				tFactory = new TransformerFactoryImpl();
			} 
			else
			{
				tFactory = javax.xml.transform.TransformerFactory.newInstance();
			}
			logger.debug("Using Transformer: " + tFactory.toString());
			javax.xml.transform.Transformer transformer = tFactory.newTransformer(new javax.xml.transform.stream.StreamSource(xsl));
			//set the parameters
    		if ((Params != null) && (Params.length > 0))
    		{
    			for (int i=0; i < Params.length; i++)
    			{
    				transformer.setParameter(Params[i].getName(), Params[i].getValue());
    			}
    		}
    		// The input file is parsed as XML with the same parser settings as openXmlFile, so it
    		// must be well-formed XML whatever its extension.
    		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    		dbf.setNamespaceAware(true);
    		// do not resolve external entities
    		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		DocumentBuilder db = dbf.newDocumentBuilder();
    		Document srcDocument = db.parse(szInputFile);
    		srcDocument.getDocumentElement().normalize();
    		source = new DOMSource(srcDocument);
    		// The system ID gives the source a base URI, so relative URIs in the stylesheet, such
    		// as document() calls, resolve against the input file's location.
    		source.setSystemId(szInputFile);
    		result = new DOMResult();
    		transformer.transform(source, result);
    		
    		logger.debug("Transformation done");
    		
    		transformer = null;
    		tFactory = null;
		} catch(javax.xml.transform.TransformerConfigurationException ex) {
			logger.debug("TransformerConfigurationException " + ex.toString());
			throw new TCException(ex);
		} catch(javax.xml.transform.TransformerFactoryConfigurationError ex) {
			logger.debug("TransformerFactoryConfigurationError " + ex.toString());
			throw new TCException("TransformerFactoryConfigurationError");
		} catch(javax.xml.transform.TransformerException ex) {
			logger.debug("TransformerException " + ex.toString());
			throw new TCException(ex);
		} catch(FileNotFoundException ex) {
			logger.debug("FileNotFoundException " + ex.toString());
			throw new TCException(ex);
		} catch(ParserConfigurationException ex) {
			logger.debug("ParserConfigurationException " + ex.toString());
			throw new TCException(ex);
		} catch(SAXException ex) {
			logger.debug("SAXException " + ex.toString());
			throw new TCException(ex);
		} catch(IOException ex) {
			logger.debug("IOException " + ex.toString());
			throw new TCException(ex);
		} 
		logger.debug("<-- doXmlXslTransform");
		return result;
	}

	
	/**
	 * Writes the XML document as is to the given file (no XSLT)
	 */
	static public void writeXmlOnly(Document xmlDoc, String xmlFile, String xmlEncoding) throws TCException
	{
		logger.debug("--> writeXmlOnly");
		logger.debug("Write to " + xmlFile);
		// The file is created or truncated before the transformer exists, so a configuration
		// failure still leaves it empty.
		try (FileOutputStream fos = new FileOutputStream(xmlFile)) {
			Source sourceDoc = new DOMSource( xmlDoc );
			Result xmlResult = new StreamResult( fos );
			// newTransformer() with no stylesheet is the identity transform, so the DOM is written
			// unchanged apart from serialization settings.
			Transformer xformer = TransformerFactory.newInstance().newTransformer();
			xformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// With a null encoding the transformer's default applies, which for XML output is
			// UTF-8.
			if (xmlEncoding != null)
			{
				xformer.setOutputProperty(OutputKeys.ENCODING, xmlEncoding);
			}
			xformer.transform(sourceDoc, xmlResult);
		}
		catch (TransformerException ex)
		{
			logger.debug("TransformerException " + ex.toString());
			throw new TCException( ex );
		}
		catch (FileNotFoundException ex)
		{
			logger.debug("FileNotFoundException " + ex.toString());
			throw new TCException( ex );
		}
		catch (IOException ex)
		{
			logger.debug("IOException " + ex.toString());
			throw new TCException( ex );
		}
		logger.debug("<-- writeXmlOnly");
	}

	
	/**
	 * Transforms using FOP (eXTensible Stylesheet Language Formatting Objects, XSL)
	 * Generates PDF Output ("application/pdf")
	 */
	static public void doTransformFO(Document xmlDoc, String szOutputPath) throws TCException
	{	
		logger.debug("--> doTransformFO (PDF)");
		// Delegates with the PDF MIME type; the general overload does all the work.
		doTransformFO(xmlDoc, szOutputPath, "application/pdf");
		logger.debug("<-- doTransformFO (PDF)");
	}
	
	
	/**
	 * Transforms using FOP (eXTensible Stylesheet Language Formatting Objects, XSL)
	 */
	static public void doTransformFO(Document xmlDoc, String szOutputPath, String szOutputType) throws TCException
	{
		logger.debug("--> doTransformFO");
		try {
			// The input DOM must already be an XSL-FO document, because the identity transformer
			// below passes it through unchanged and FOP reads those SAX events directly. A new
			// FopFactory is built on each call.
			FopFactory fopFactory = FopFactory.newInstance();
			FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
			// Setup output
			FileOutputStream fos = new FileOutputStream(szOutputPath); 
			// szOutputType is a MIME type FOP must support; an unsupported type raises
			// FOPException, reported as a FOP problem.
			Fop fop = fopFactory.newFop(szOutputType, foUserAgent, fos);
			// Setup JAXP using identity transformer
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(); // identity transformer
			// Setup input for XSLT transformation
			Source src = new DOMSource(xmlDoc);
			// Resulting SAX events (the generated FO) must be piped through to FOP
			Result res = new SAXResult(fop.getDefaultHandler());
			// Start transformation and rendering process
			transformer.transform(src, res);
			// Flushing and closing come after transform() returns, when FOP has finished rendering
			// at the end-of-document event.
			fos.flush();
			fos.close();
			xmlDoc = null;

		} catch(FileNotFoundException ex) {
			// Catch order matters: FileNotFoundException before IOException, and the generic
			// Exception last. Apart from the last branch, callers get only a fixed message and the
			// details go to the debug log.
			logger.debug("FileNotFoundException " + ex.toString());
			throw new TCException("Problem with FOP Transformation");
		} catch(FOPException ex) {
			logger.debug("FOPException " + ex.toString());
			throw new TCException("Problem with FOP Transformation");
		} catch(IOException ex) {
			logger.debug("IOException " + ex.toString());
			throw new TCException("Problem with closing the file");
		} catch(Exception ex) {
			    logger.debug("Exception " + ex.getClass() + " " + ex.toString());
			    throw new TCException("Exception: " + ex.toString());
		} 
		logger.debug("<-- doTransformFO");
	}
	
	
	/**
	 * Get one Element from the XPath rtrieval, combination of <code>getElementList()</code>.
	 * This method returns always the first element of the element list found.
	 * @param ele Parent XML Element
     * @param xPath XPath expression
	 */
	public static Element getSingleElement(Element ele, String xPath)
	{
		logger.debug("->getSingleElement: " + xPath);
		Element retEle = null;
		// Returns the first entry of getElementList's array: with three matching Item elements,
		// the first is returned. It returns null when nothing matches, an argument is null or the
		// expression is malformed.
		Element[] retEles = getElementList(ele, xPath);
		if ((retEles != null) && (retEles.length > 0))
		{
			retEle = retEles[0];
		}
		logger.debug("<-getSingleElement: retEle " + ((retEle == null)? "null" : retEle.getNodeName()));	
		return retEle;
	}
	
	
	/**
	 * Return the elements found on an XPath retrieval as an array of Elements
	 * @param ele Parent XML Element
     * @param xPath XPath expression
	 */
	public static Element[] getElementList(Element ele, String xPath)
	{
		logger.debug("->getElementList: " + xPath);
		Element[] retEles = null;
		// A null element or expression returns null without evaluating anything.
		if ((ele != null) && (xPath != null))
		{
			// A new XPath object is created on each call. The expression is evaluated with ele as
			// context, so "Child" looks below ele, while "//Child" searches the whole document.
			XPathFactory factory = XPathFactory.newInstance();
			XPath xPathObj = factory.newXPath();
			NodeList list = null;
			try
			{
				list = (NodeList)xPathObj.evaluate(xPath, ele, XPathConstants.NODESET);
				// An empty match returns null rather than an empty array, so callers must check
				// for null.
				if ((list != null) && (list.getLength() > 0))
				{
					retEles = new Element[list.getLength()];
					for ( int i = 0; i < list.getLength(); i++ )
					{
						// The expression must select only elements. An attribute or text node in
						// the result fails this cast with a ClassCastException, which is not
						// caught here.
						retEles[i] = (Element)list.item( i );
					}
				}
			} catch (XPathExpressionException e)
			{
				// A malformed expression is printed to standard error and yields null, the same
				// result as no match.
				e.printStackTrace();
			}	
		}
		else
		{
			logger.debug("getElementList: One or more input parameters are null");
		}
		// Logs the number of elements found, or "null" when the array was never created.
		logger.debug("<-getElementList: retEles " + ((retEles == null)? "null" : new Integer(retEles.length).toString()));	
		return retEles;
	}

}
