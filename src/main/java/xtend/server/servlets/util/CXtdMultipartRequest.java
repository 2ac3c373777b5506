/*
 * Reads a multipart HTTP request body once, during construction, and keeps its contents in memory
 * for later lookup. The constructor takes each part from a MultipartParser in order. Text parts
 * are grouped by name into CXtdMultipartParam objects that collect every value. File parts that
 * carry a file name are buffered whole into CXtdMultipartFile objects. Callers then query
 * parameters and files by CXtdId through the getters, without touching the request again. Tracing
 * wraps the parse in one step, which the finally block closes even when reading fails.
 */
package xtend.server.servlets.util;

import xtend.server.wsvc.util.CBase64Encoder;
import com.ixvodex.x3web.servlet.multipart.oreilly.FilePart;
import com.ixvodex.x3web.servlet.multipart.oreilly.MultipartParser;
import com.ixvodex.x3web.servlet.multipart.oreilly.ParamPart;
import com.ixvodex.x3web.servlet.multipart.oreilly.Part;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdMapValId;
import xtend.util.trace.IXtdTracer;

public class CXtdMultipartRequest extends CXtdObjectUtils
{
	// Members
	private static final int DEFAULT_MAX_POST_SIZE = 100 * 1024 * 1024;  // 100 Mo
	/**
	 * Keyed by part name, so repeated fields with the same name share one entry.
	 */
	protected CXtdMapValId<CXtdMultipartParam> parameters;
	/**
	 * Holds file parts in the order they arrived; parts without a file name never reach this list.
	 */
	protected CXtdListId<CXtdMultipartFile>    files;
	private   int maxPostSize;
	private String encoding;

	//===========================================================================
	public CXtdMultipartRequest(IXtdTracer  aTracer, HttpServletRequest request) throws IOException
	{
		// Passes 0 as maxPostSize, which the main constructor turns into the 100 MB default, and
		// passes no encoding.
		this(aTracer, request, 0, null);
	}
	//===========================================================================
	public CXtdMultipartRequest(IXtdTracer  aTracer, HttpServletRequest request, int maxPostSize) throws IOException
	{
		this(aTracer, request, maxPostSize, null);
	}
	//===========================================================================
	public CXtdMultipartRequest(IXtdTracer  aTracer, HttpServletRequest request, int maxPostSize, String encoding)  throws IOException
	{
		
		parameters = new CXtdMapValId<>();
		files      = new CXtdListId<>();
		try
		{
			// The step is opened before the null check, so the finally block still has a matching
			// step to close when the request is null.
			if (aTracer.traceOn()) aTracer.traceBeginStep("Read multipart Http content");
			
			if (request == null)
				throw new IllegalArgumentException("request cannot be null");

			// Any value of zero or below selects the default; for example, -1 or 0 becomes
			// 104857600 bytes.
			this.maxPostSize = maxPostSize <= 0 ? DEFAULT_MAX_POST_SIZE : maxPostSize;
			this.encoding    = encoding;
			
			// Logs the caller's argument rather than the resolved limit, so a defaulted limit
			// shows here as 0.
			if (aTracer.traceOn()) aTracer.traceWrite(  "maxPostSize["+maxPostSize+"]"
					                                    + " - encoding["+(encoding!=null ? encoding : "")+"]");

			MultipartParser parser = new MultipartParser(aTracer, request, this.maxPostSize);
			// The encoding is applied only when one is given; otherwise the parser is left as it
			// was constructed.
			if (encoding != null)
				parser.setEncoding(encoding);

			Part part;
			// readNextPart returns null after the last part, which ends the loop.
			while ((part = parser.readNextPart()) != null)
			{
				CXtdId name = new CXtdId(part.getName());
				if (part.isParam())
				{
					// It's a parameter part, add its value to the parameter
					ParamPart paramPart = (ParamPart) part;
					// The first part with a given name creates the entry, and later ones append to
					// it; a field sent as a then b yields values [a, b].
					CXtdMultipartParam param = parameters.get(name);
					if ( param==null)
					{
						param = new CXtdMultipartParam(name);
						parameters.put( param);
					}
					param.addValue(paramPart.getStringValue());
					if (aTracer.traceOn())
						aTracer.traceWrite("addParam\n"+param.descrToString());	
				}
				else if (part.isFile())
				{
					// It's a file part
					FilePart filePart = (FilePart) part;
					String fileName = filePart.getFileName();
					// A file part with no file name is dropped entirely and is not counted by
					// getNbFiles.
					if (fileName != null)
					{
						// The part actually contained a file
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						// Copies the whole upload into a byte array, so every file stays in memory
						// for the life of this object.
						filePart.writeTo(b);
						CXtdMultipartFile file = new CXtdMultipartFile( name
								                                          , filePart.getFileName()
								                                          , filePart.getFilePath()
								                                          , filePart.getContentType()
								                                          , b.toByteArray());
						if (aTracer.traceOn())
							aTracer.traceWrite("addFile\n"+file.descrToString());	
						files.add( file );
					}
				}
			}
		}
		catch(IOException t)
		{
			// Rethrows the same exception after tracing it; other exception types, such as the one
			// raised for a null request, pass through untraced.
			if (aTracer.traceOn()) aTracer.traceWrite("Error reading http multipart contentn", t);
			throw t;
		}
		finally
		{
			if (aTracer.traceOn()) aTracer.traceEndStep();
		}
	}
	//===========================================================================
	public Collection<CXtdMultipartParam> getParams()
	{
		return parameters.values();
	}
	public CXtdMultipartParam getParam(CXtdId id)
	{
		return parameters.get(id);
	}
	public String getParamValue(CXtdId id)
	{
		CXtdMultipartParam p = parameters.get(id);
		// Returns the first value only; a missing parameter and a parameter with no values both
		// give an empty string, never null.
		String val = p==null ? "" : p.getValue();
		return val==null ? "" : val;
	}

	//===========================================================================
	public Collection<CXtdMultipartFile> getFiles()
	{
		return files.getList();
	}
	//===========================================================================
	public int getNbFiles()
	{ return files.size(); }
	
	public CXtdMultipartFile getFile(CXtdId id)
	{ return files.get(id); }
	
	/**
	 * Returns null when no file part carried a file name; otherwise it returns the first file
	 * added.
	 */
	public CXtdMultipartFile getFirstFile()
	{ return files.size()==0 ? null : files.getFirst(); }

	//===========================================================================
	// Description
	//=========================================================================== 
	@Override
	public StringBuilder descrToBuilder(StringBuilder  aSB)
	{
		aSB = super.descrToBuilder(aSB);
		descrAddProp(aSB, "maxPostSize",  maxPostSize);
		descrAddProp(aSB, "encoding", encoding==null ? "" : encoding);

		descrAddLine(aSB);
		descrAddLine(aSB,"PARAMETERS");
		descrAddLine(aSB, parameters.descrToString(false,true,true));

		descrAddLine(aSB,"FILES");
		// Each file is listed by its part name followed by its default string form.
		for (CXtdMultipartFile wFile : files) descrAddLine(aSB, "[" + wFile.xtdIdGetStr() + "] - [" + wFile + "]");
		return aSB;
	}


	//===========================================================================
	// This class represents a parameter that comes from a Multipart request
	public static class CXtdMultipartParam extends CXtdObjectUtils implements IXtdId<CXtdId>
	{
		private CXtdId id;
		private CXtdList<String> values;

		private CXtdMultipartParam(CXtdId id)
		{
			this.id = id;
			values = new CXtdList<String>();
		}
		/**
		 * Null values are ignored, so getNbValues counts only the values actually stored.
		 */
		private void addValue(String val)
		{
			if (val != null)
				values.add(val);
		}

		public int getNbValues()
		{
			return values.size();
		}
		public String getValue()
		{
			// Returns null when no value was stored; getParamValue maps this null to an empty
			// string.
			return values.isEmpty() ? null : values.get(0);
		}
		public Iterator<String> getValues()
		{
			return values.iterator();
		}
		public String getName()
		{
			return id.getStrId();
		}
		
		@Override
		public CXtdId xtdIdGet()
		{
			return id;
		}
		@Override
		public String xtdIdGetStr()
		{
			return id.getStrId();
		}
		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB)
		{
			aSB = descrCheckBuffer(aSB);
			// The header line shows the name and value count, and the next line lists the values
			// keyed by their 0-based position.
			descrAddIndent(aSB,descrAddProp(descrAddProp(null,"name",getName()),"nbValues",getNbValues()));
			StringBuilder prop = new StringBuilder();
			int idx=0;
			for(Iterator<String> it = getValues(); it.hasNext();idx++)
				descrAddProp(prop, Integer.toString(idx),it.next());
			
			descrAddIndent(aSB, prop);
			return aSB;
		}
		
	}

	//===========================================================================
	// This class represents a file that comes from a Multipart request
	// It contains the file name, its content type, and its bytes
	public static class CXtdMultipartFile extends CXtdObjectUtils implements IXtdId<CXtdId>
	{
		private String filename;
		private String filePath;
		private String contentType;
		private CXtdId        id;
		private byte[]     content;

		private CXtdMultipartFile(CXtdId aId, String filename, String filePath, String contentType, byte[] content)
		{
			// Null text fields become empty strings and null content becomes an empty array, so
			// getContentLength and the getters need no null checks.
			this.filename    = filename    == null ? "" : filename;
			this.filePath    = filePath    == null ? "" : filePath;
			this.contentType = contentType == null ? "" : contentType;
			
			id = aId;
			this.content     = content     == null ? new byte[0] : content;
		}

		public byte[] getContent()
		{
			return content;
		}
		public String getContentBase64()
		{
			// Encodes the raw bytes as Base64 text through CBase64Encoder.
			return content==null ? "" : new CBase64Encoder(content).getString();
		}

		public String getName()
		{
			return id.getStrId();
		}
		public String getContentType()
		{
			return contentType;
		}
		/**
		 * Length in bytes of the buffered content; an empty upload gives 0.
		 */
		public int    getContentLength() { return content.length; }
		public String getFilePath()
		{
			return filePath;
		}
		public String getFileName()
		{
			return filename;
		}
		
		@Override
		public CXtdId xtdIdGet()
		{
			return id;
		}
		@Override
		public String xtdIdGetStr()
		{
			return id.getStrId();
		}
		@Override
		public StringBuilder descrToBuilder(StringBuilder aSB)
		{
			aSB = descrCheckBuffer(aSB);
			// Writes three indented lines: the part name, then the file name and path, then the
			// content type and byte length.
			descrAddIndent(aSB, descrAddProp(null, "name", getName()));
			descrAddIndent(aSB, descrAddProp(descrAddProp(null, "filename", filename), "filePath", filePath));
			descrAddIndent(aSB, descrAddProp(descrAddProp(null, "contentType", contentType), "contentLength", getContentLength()));
			return aSB;
		}
	}
}
