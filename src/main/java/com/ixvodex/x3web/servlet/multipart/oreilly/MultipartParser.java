package com.ixvodex.x3web.servlet.multipart.oreilly;

import com.ixvodex.tracecli.ITracer;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

/**
 * Parser de requête multipart/form-data (sur com.oreilly.servlet.multipart.MultipartParser)
 * qui trace les parties lues.
 **/
public class MultipartParser
{
	private final ITracer pTracer;
	private final com.oreilly.servlet.multipart.MultipartParser pParser;

	/**
	 * Constructeur
	 * @param aTracer tracer des parties lues
	 * @param aRequest requête multipart
	 * @param aMaxPostSize taille maximum du corps (IOException au-delà)
	 */
	public MultipartParser(ITracer aTracer, HttpServletRequest aRequest, int aMaxPostSize) throws IOException
	{
		pTracer = aTracer;
		pParser = new com.oreilly.servlet.multipart.MultipartParser(aRequest, aMaxPostSize);
	}

	/** Encodage des valeurs des paramètres (ISO-8859-1 par défaut). */
	public void setEncoding(String aEncoding)
	{
		pParser.setEncoding(aEncoding);
	}

	/** Lit la partie suivante, null à la fin du corps. */
	public Part readNextPart() throws IOException
	{
		com.oreilly.servlet.multipart.Part wPart = pParser.readNextPart();
		if (wPart == null)
		{
			return null;
		}
		pTracer.trace(this, (wPart.isFile() ? "file part [" : "param part [") + wPart.getName() + "]");
		return wPart.isFile()
			? new FilePart((com.oreilly.servlet.multipart.FilePart) wPart)
			: new ParamPart((com.oreilly.servlet.multipart.ParamPart) wPart);
	}
}
