package com.ixvodex.x3web.servlet.multipart.oreilly;

/**
 * Partie d'une requête multipart : paramètre (ParamPart) ou fichier (FilePart).
 **/
public abstract class Part
{
	private final String pName;

	Part(String aName)
	{
		pName = aName;
	}

	/** Nom du champ du formulaire. */
	public String getName()
	{
		return pName;
	}

	/** Teste si la partie est un fichier. */
	public boolean isFile()
	{
		return false;
	}

	/** Teste si la partie est un paramètre. */
	public boolean isParam()
	{
		return false;
	}
}
