package com.ixvodex.x3web.servlet.multipart.oreilly;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Partie fichier d'une requête multipart (sur com.oreilly.servlet.multipart.FilePart) :
 * le contenu doit être lu par writeTo avant la lecture de la partie suivante.
 **/
public class FilePart extends Part
{
	private final com.oreilly.servlet.multipart.FilePart pPart;

	FilePart(com.oreilly.servlet.multipart.FilePart aPart)
	{
		super(aPart.getName());
		pPart = aPart;
	}

	/** Nom du fichier sans chemin, null si aucun fichier n'a été choisi. */
	public String getFileName()
	{
		return pPart.getFileName();
	}

	/** Chemin du fichier tel qu'envoyé par le navigateur. */
	public String getFilePath()
	{
		return pPart.getFilePath();
	}

	/** Type MIME du fichier. */
	public String getContentType()
	{
		return pPart.getContentType();
	}

	/** Ecrit le contenu du fichier, renvoie le nombre d'octets écrits. */
	public long writeTo(OutputStream aOut) throws IOException
	{
		return pPart.writeTo(aOut);
	}

	@Override
	public boolean isFile()
	{
		return true;
	}
}
