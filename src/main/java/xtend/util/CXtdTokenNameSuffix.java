/*
 * Turns a suffix string into an id and keeps it only when it equals one of five predefined field
 * suffixes, setting that suffix's flag. Any other string, or an id that is not valid, leaves the
 * suffix null, so isValid is false and every flag stays false.
 */
package xtend.util;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdField;

public class CXtdTokenNameSuffix 
{
	//Attributes
	private CXtdId pSuffix = null;
	
	//Pre Defined Status
	private boolean pIsDescr   = false;
	private boolean pIsDay     = false;
	private boolean pIsMonth   = false;
	private boolean pIsYear2   = false;
	private boolean pIsYear4   = false;
	
	//Constructor
	public CXtdTokenNameSuffix(String aSuffix) {
		pSuffix = new CXtdId<>(aSuffix);
		if (!pSuffix.isValid()) {
			pSuffix = null;
		}
		else {
			if (pSuffix.equals(CXtdIdField.FLD_SUFFIX_DESCR))     pIsDescr = true;
			else if (pSuffix.equals(CXtdIdField.FLD_SUFFIX_DAY))    pIsDay = true;
			else if (pSuffix.equals(CXtdIdField.FLD_SUFFIX_MONTH))  pIsMonth = true;
			else if (pSuffix.equals(CXtdIdField.FLD_SUFFIX_YEAR2))  pIsYear2 = true;
			else if (pSuffix.equals(CXtdIdField.FLD_SUFFIX_YEAR4))  pIsYear4 = true;
			else {
				// An unknown suffix is cleared, so CXtdTokenName drops it and keeps the full field
				// name as the token id.
				pSuffix = null;
			}
		}
	}

	//Methods
	public boolean isValid() { return (pSuffix != null); }
	
	public boolean isDescr() { return pIsDescr; }
	public boolean isDay() { return pIsDay; }
	public boolean isMonth() { return pIsMonth; }
	public boolean isYear2() { return pIsYear2; }
	public boolean isYear4() { return pIsYear4; }
	
	public CXtdId getSuffix() { return pSuffix; }
}
