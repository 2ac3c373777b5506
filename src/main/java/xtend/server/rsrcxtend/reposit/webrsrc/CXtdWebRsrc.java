package xtend.server.rsrcxtend.reposit.webrsrc;

import com.ixvodex.util.CXDescrUtil;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.excep.CXtdException;
import xtend.util.itm.EXtdItmMimeType;

/**
 * Web resources class
 * 
 * To store web resources like HTML pages, images, style sheets, JavaScript ...
 * 
 * Generic class with two implementations
 * - Text only : Style sheet, HTML, JavaScript
 * - Base64 Decoded : Images via an HTML page
 *  
 */
public abstract class CXtdWebRsrc extends CXtdObjectUtils implements Runnable{
	//------------------------
	// Constants
	//------------------------
	//Http
	protected static final String  HTTP_CHARSET      = ";charset=";   //Header charset
	
	//------------------------
	// Members
	//------------------------
	//Properties
	private CXtdWebRsrcId         pId           = null;   //Web resource security identifier
	private EXtdItmMimeType       pMimeType     = null;   //MIME Type
	private String                pEncoding     = null;   //Text encoding
	
	private long                  pLastModfied  = 0;      //Date of creation / reception => Used by HTTP
	private int                   pOriginalSize = 0;      //Number of characters of the source text
	private long                  pLastGet;               //Time of the last get
	private Throwable             pExcep        = null;   //Decoding exception

	//Values --- Decoded data
	private byte[]                pBytes        = null;   //Data bytes array => Decoding result
	
	//Thread
	private Thread                pThread;              
	private String                pTextData     = null;   //Text data waiting for the decoding thread

	private static final String  THREAD_NAME_PREFIXE   = "X3_CXtdWebRsrc_";

	//------------------------
	// Construction
	//------------------------
	/**
	 * Constructor by code
	 * 
	 * - Decoding occurs inside a dedicated thread unless synchronous
	 *  
	 *  @param aId : Web resource identifier 
	 */
	public CXtdWebRsrc(final CXtdWebRsrcId aId,
			final EXtdItmMimeType aMime,
			final String aTextData,
			final String aEncoding,
			final boolean aSyncrhone) {

		//Verify parameters
		if(aId == null || !aId.isValid() || aMime == null || aTextData == null) {
			//Invalid data
			return;
		}

		// Reached only with valid arguments; otherwise the id stays null, isValid returns false
		// and no decoding starts.
		pId            = aId;
		pMimeType      = aMime;
		// Counted in characters, not bytes; the manager compares it with the new text length to
		// detect a changed resource.
		pOriginalSize  = aTextData.length();   //In CHARACTERS
		
		pEncoding      = aEncoding;

		//Last modified == Creation == Now
		pLastModfied   = System.currentTimeMillis();
		pLastGet       = System.currentTimeMillis();

		//No thread
		if(aSyncrhone) {            
			// Decodes in the calling thread, so pThread stays null and isBusy is false as soon as
			// the constructor returns.
			pBytes = decodeSafe(aTextData);
		}else {
			//Start decoding
			pTextData = aTextData;
			// The text is held only until the thread has decoded it; run clears it afterwards.
			pThread   = new Thread(this);
			// A daemon thread does not keep the JVM alive at shutdown.
			pThread.setDaemon(true);    //Detach thread
			// The nanoTime suffix gives each decoding thread a different name.
			pThread.setName(THREAD_NAME_PREFIXE + System.nanoTime());
			pThread.start();
		}
	}
	/**
	 * Constructor without encoding
	 *  @param aId : Resource identifier 
	 */
	public CXtdWebRsrc(final CXtdWebRsrcId aId, final EXtdItmMimeType aMime, String aTextData, boolean aSyncrhone) {
		this(aId, aMime, aTextData, null, aSyncrhone);
	}
	/**
	 * Clean up 
	 */
	@Override
	public void destroy() {
		pId         = null;
		pMimeType   = null;      //Mime type
		pEncoding   = null;
		pThread     = null;
		pTextData   = null;
		pBytes      = null;      //Binary data
	}
	//------------------------
	// Decoding Thread and results
	//------------------------
	/**
	 * Is decoding thread active ?
	 */
	public boolean isBusy(){return pThread != null;}

	/**
	 * Call by the Thread executing the decoding to RUN
	 */
	@Override
	public void run() {
		// The bytes, or the kept exception, are written before the busy flag is cleared.
		pBytes = decodeSafe(pTextData);
		pThread = null;
		pTextData    = null;             //Free textual data
	}

	/**
	 * Decode, keeping any exception instead of throwing it
	 */
	public byte[] decodeSafe(final  String aTextData) {
		try {
			// Null text yields null bytes without recording an exception.
			return aTextData == null ? null : decode(aTextData);
		} catch (Exception e) {
			// The exception is kept instead of thrown, which makes isValid false until
			// cancelException is called; the result is null.
			setException(e);
		}
		return null;
	}
	/**
	 * Concrete implementation
	 */
	protected abstract byte[] decode(final String aTextData) throws Exception;
	
	
	//------------------------
	// Getter
	//------------------------

	/**
	 * Is this object valid ? 
	 */
	public boolean isValid() {
		// Decoded bytes are not required: a resource still decoding, or decoded to null, counts as
		// valid while no exception is kept.
		return (pId != null && pId.isValid() 
				&& pMimeType != null
				&& !hasException()
				);
	}

	/**
	 * Get resource identifier 
	 */
	public CXtdWebRsrcId getId() { return pId; }
	/**
	 * Get resource mime type 
	 */
	public EXtdItmMimeType getEnumMimeType() { return pMimeType; }
	public String getMimeType() { return pMimeType == null ? "" : pMimeType.getMimeType(); }
	public String getEncoding() { return pEncoding; }
	
	public String getHttpContentType() { 
		StringBuilder wSb = new StringBuilder().append(getMimeType());
		// For example, a MIME type of text/css with UTF-8 encoding gives "text/css;charset=UTF-8";
		// without an encoding only the MIME type is sent.
		if(pEncoding != null) wSb.append(HTTP_CHARSET).append(pEncoding);
		return wSb.toString();
	}
	
	public long getHttpLasModified() { return pLastModfied; }
	public int getNbBytes(){ return pBytes == null ? 0 : pBytes.length; }
	public byte[] getBytes() { return pBytes; }
	public int getOriginalSize(){return pOriginalSize;}

	//To know if not used for a long time
	public void setLastGet(){ pLastGet = System.currentTimeMillis(); }
	public long noGetSinceMs(){ return System.currentTimeMillis()-pLastGet;}
	/**
	 * Truncated to whole seconds: 1999 ms gives 1.
	 */
	public long noGetSinceSec(){ return noGetSinceMs()/1000;}

	//Exception Management ... During Decoding
	public Throwable getException(){return pExcep;}
	public boolean hasException(){return pExcep != null;}
	protected void cancelException(){pExcep = null;}
	protected void setException(final Throwable aExcept){pExcep = aExcept;}

	//------------------------
	// Description
	//------------------------
	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB) {
		final StringBuilder wTmp = aSB == null ? new StringBuilder() : aSB ;
		CXDescrUtil.descrAddProp(wTmp, "Id",             pId == null ? "None" : pId.getStrId());
		CXDescrUtil.descrAddProp(wTmp, "Valid",          isValid());
		
		CXDescrUtil.descrAddProp(wTmp, "NbBytes",        this.getNbBytes());
		CXDescrUtil.descrAddProp(wTmp, "Mime",           this.getMimeType());
		if(pEncoding != null) {
			CXDescrUtil.descrAddProp(wTmp, "Encoding",    this.pEncoding);
		}
		CXDescrUtil.descrAddProp(wTmp, "NoGetSinceSec",  this.noGetSinceSec()); 
		CXDescrUtil.descrAddProp(wTmp, "OriginalSize",   this.getOriginalSize());
		//Exception
		if(pExcep != null){
			CXDescrUtil.descrAddProp(wTmp, "Excep",  CXtdException.getMsgException(pExcep));  
		}
		return wTmp;
	}
	
	//------------------------
	// New instance
	//------------------------		
	public static CXtdWebRsrc newInstance(final CXtdWebRsrcId aRsrcId, 
			final String        aTextData, 
			final EXtdItmMimeType   aMime,
			final boolean           aB64Encoding,
			final boolean           aDecodeSynch) {
		
		// The flag selects the decoding: Base64 to binary bytes, otherwise the text encoded as
		// UTF-8 bytes.
		if(aB64Encoding) {
			return new CXtdWebRsrcB64(aRsrcId, aTextData, aMime, aDecodeSynch);
		}else {
			return new CXtdWebRsrcText(aRsrcId, aTextData, aMime, aDecodeSynch);
		}
	}
}
