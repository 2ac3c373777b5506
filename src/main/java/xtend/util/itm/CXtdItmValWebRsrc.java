package xtend.util.itm;

import xtend.server.rsrcxtend.reposit.webrsrc.CXtdWebRsrcId;

/**
 * Unusual Item Value, cause our mession is to Access Web Resource "Streams".
 *
 */
public class CXtdItmValWebRsrc extends CXtdItmVal<String> {



	private EXtdItmMimeType  pMimeType  = null;
	private CXtdWebRsrcId  pId  = null;
	//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValWebRsrc(EXtdItmMimeType aMimeType, CXtdWebRsrcId aId) {
		// Without text, getValueX3Str returns null rather than "". The base comparisons then sort
		// it lowest, and contains and starts-with tests yield false.
		this(aMimeType, aId, null);
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValWebRsrc.

	public CXtdItmValWebRsrc(EXtdItmMimeType aMimeType, CXtdWebRsrcId aId, String aTextValue) {
		super(aTextValue,EXtdItmValType.WEBRSRC);

		//Store MimeType & ID
		pMimeType = aMimeType;
		pId = aId;
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValWebRsrc.

	//================================================================================================================================== TEST WEB RESOURCE SPECIFIC STUFF

	@Override
	public boolean isValid(){
		// Needs the type, the mime type and an id that is itself valid. Text alone is not enough.
		return	super.isValid() &&
				pMimeType != null &&
				pId != null &&
				pId.isValid();
	}//------------------------------------------------------------------------------------Fin de la methode isValid.

	/**
	 * Return the resource Id (otherwise known as xtd url resouce name)
	 * @return
	 */
	public CXtdWebRsrcId getId(){return pId;}
	
	/**
	 * Return the file name to be used with HTTP Binary file Download.
	 * @return
	 */
	public String getFileName(){
		// Id followed by "." and the extension. Either part is skipped when null, so both null
		// gives "".
		StringBuilder wSb = new StringBuilder();
		if(pId != null){ wSb.append(pId.getStrId());}
		if(pMimeType != null){wSb.append('.').append( pMimeType.getExtension());}
		return wSb.toString();
	}//------------------------------------------------------------------------------------Fin de la methode getFileName.

	
	public EXtdItmMimeType getMimeType(){return pMimeType;}

	//================================================================================================================================== MIME CHECKER PROXY
	public boolean isText(){return pMimeType == null ? false : pMimeType.isText();}
	/**
	 * A null mime type gives false for every check.
	 */
	public boolean isImage(){return pMimeType == null ? false : pMimeType.isImage();}
	public boolean isApplication(){return pMimeType == null ? false : pMimeType.isApplication();}
	public boolean isTextDiplay(){return pMimeType == null ? false : pMimeType.isTextDiplay();}

	//================================================================================================================================== GETTERS

	@Override
	public String getValueX3Str() { return getValue(); }

	@Override
	public Object getJSONValue() { return getValue(); }

	/**
	 * Add Mime and Id infos.
	 */
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		// Missing parts are shown as "None".
		descrAddProp(wSB, "Mime" , pMimeType ==null ? "None" : pMimeType.getMimeType()) ;
		descrAddProp(wSB, "Id" , pId ==null ? "None" : pId.getStrId()) ;
		return wSB;
	}//------------------------------------------------------------------------------------End Of Method descrToBuilder--.


}//-----------------------------------------------------------------------End Of Class CXtdItmValWebRsrc--.
