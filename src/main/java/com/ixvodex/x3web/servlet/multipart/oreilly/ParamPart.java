package com.ixvodex.x3web.servlet.multipart.oreilly;

import java.io.UnsupportedEncodingException;

/**
 * Partie paramètre d'une requête multipart (sur com.oreilly.servlet.multipart.ParamPart).
 **/
public class ParamPart extends Part
{
	private final com.oreilly.servlet.multipart.ParamPart pPart;

	ParamPart(com.oreilly.servlet.multipart.ParamPart aPart)
	{
		super(aPart.getName());
		pPart = aPart;
	}

	/** Valeur du paramètre dans l'encodage du parser. */
	public String getStringValue() throws UnsupportedEncodingException
	{
		return pPart.getStringValue();
	}

	@Override
	public boolean isParam()
	{
		return true;
	}
}
