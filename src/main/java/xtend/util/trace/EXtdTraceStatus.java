package xtend.util.trace;

/**
 * Enumération sur les status.
 */
public enum EXtdTraceStatus 
{
	DEFAULT  ("default"),
    FORCEYES ("yes"),
    FORCENO  ("no");

	/**
	 * Set once by the constructor; this is the text that getStatus matches.
	 */
	private                 String      pStatusStr               = null;

	/**
	 * Constructeur de l'enum.
	 */
	EXtdTraceStatus(String aStatusStr)
	{
		pStatusStr = aStatusStr;
	}

    /**
     * Renvoie true si le statut est DEFAULT, sinon false
     */
    public boolean forceDefault()
    {
    	return this == DEFAULT;
    }

    /**
     * Renvoie true si le statut est FORCEYES, sinon false
     */
    public boolean forceYes()
    {
    	return this == FORCEYES;
    }
 
    /**
     * Renvoie true si le statut est FORCENO, sinon false
     */
    public boolean forceNo()
    {
    	return this == FORCENO;
    }

    /**
     * Renvoie le status sous forme de chaine de caractère.
     */
    public String getStatusStr()
    {
    	return pStatusStr;
    }


    /**
     * Renvoie le status pour la chaine en statut.
     * Si chaine vide ou null renvoie DEFAULT.
     */
    public static EXtdTraceStatus getStatus(String aValue)
    {
    	// Null maps to DEFAULT without any comparison.
    	if (aValue == null)
    	{
    		return DEFAULT;
    	}
	    	
    	// Case-insensitive: "YES" gives FORCEYES, "No" gives FORCENO; any other text, including
    	// empty, gives DEFAULT.
    	return (FORCEYES.getStatusStr().equalsIgnoreCase(aValue))? FORCEYES : 
           	     ((FORCENO.getStatusStr().equalsIgnoreCase(aValue))? FORCENO : DEFAULT);
    }
}
