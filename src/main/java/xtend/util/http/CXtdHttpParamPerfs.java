/*
 * Maps a type name to TEXT, JSON or XML, ignoring case; for example "JSON" is lowercased to "json"
 * and sets type 1, while null or any other name gives -1, so unknown() is true.
 */
package xtend.util.http;

/**
 * Details sur le type de l'acces aux performances<BR>
 * Type d'acces : TEXT/JSON/XML<BR>
 *
 */
public class CXtdHttpParamPerfs {
	private int pType;
	private String pVal;
	
	public CXtdHttpParamPerfs(String val){
		pVal = val == null ? null : val.toLowerCase();
		pType =  "text".equals(pVal) ? 0 :
			"json".equals(pVal) ? 1 :
			"xml".equals(pVal) ? 2 : -1;
	}
	
	public boolean isText(){
		return pType == 0;
	}
	
	public boolean isJson(){
		return pType == 1;
	}
	
	public boolean isXml(){
		return pType == 2;
	}
	
	public boolean unknown(){
		return pType < 0;
	}
	
	public String getType(){
		return pVal;
	}
}
