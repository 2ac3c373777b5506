/*
 * Enumerates a fixed set of MIME types. Each constant holds a lowercased type string, an optional
 * file extension, an id built from that string, and image, text and application flags. The flags
 * are computed once in init by looking for a type prefix in the string. A static map filled with
 * the constants serves lookups by id string or id object, and also lists and counts them.
 */
package xtend.util.itm;

import java.util.Collection;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.IXtdId;
import xtend.util.list.CXtdMapValId;

//=============================================================================
/**
 * Types MIME connus, avec extension de fichier associee
 */
public enum  EXtdItmMimeType implements IXtdId <CXtdId> {

  APP(0,"application/")
, IMG(1,"image/")
, TEXT(2,"text/")
, IMG_JPG(3,"image/jpeg", "jpg")
, IMG_GIF(4,"image/gif", "gif")
, IMG_PNG(5,"image/png", "png")
, IMG_BMP(6,"image/bmp", "bmp")
, IMG_TIFF(7,"image/tiff", "tif")
, IMG_DXF(8,"image/vnd.dxf", "dxf")

, APP_RTF(9,"application/rtf","rtf")
, APP_PDF(10,"application/pdf","pdf")
, APP_BIN(11,"application/octet-stream")
, APP_ZIP(12,"application/zip","zip")
, APP_WORD(13,"application/msword","doc")
, APP_EXCEL(14,"application/vnd.ms-excel","xls")

, TXT_PLAIN(15,"text/plain","txt")
, TXT_HTML(16,"text/html","html")
, TXT_XML(17,"text/xml","xml")
, TXT_RTF(18,"text/rtf","rtf")

;
 
  /**
   * Lists all nineteen constants. A constant left out of this array would still exist, but it
   * would not be reachable through getMimeType, getMimeTypes or getNbMimeTypes.
   */
  private static final CXtdMapValId <EXtdItmMimeType> sMimeTypes = new CXtdMapValId <EXtdItmMimeType> (
    new EXtdItmMimeType[] {
      APP, IMG, TEXT
    , IMG_JPG, IMG_GIF, IMG_PNG, IMG_BMP, IMG_TIFF, IMG_DXF
    , APP_RTF, APP_PDF, APP_BIN, APP_ZIP, APP_WORD, APP_EXCEL
    , TXT_PLAIN, TXT_HTML, TXT_XML, TXT_RTF
    }
  );

  /**
   * These prefixes drive the classification in init and repeat the type strings of the generic
   * constants APP, IMG and TEXT.
   */
  public final static String TYPE_APP = "application/";
  public final static String TYPE_IMG = "image/";
  public final static String TYPE_TEXT = "text/";  
  public final static String EMPTY = "";


  /**
   * All fields are set by init from the constructor. A missing type or extension becomes EMPTY, so
   * no constant is left with a null string.
   */
  private CXtdId pId = null;
	private String pMimeType = null;
  private String pExtension = null;
  private boolean pIsImage = false;
  private boolean pIsText = false;
  private boolean pIsApplication = false;
	private int pIdx = 0;
	


  EXtdItmMimeType(int aIdx, String aId){
    this(aIdx,aId,null);
  }
	
  EXtdItmMimeType(int aIdx, String aId, String aExtention){
    init(aIdx, aId, aExtention);
  }

  
  /**
   * The flags are exclusive: image is tested first, then text, then application, and each test
   * looks for the prefix anywhere in the lowercased string. For example, "image/vnd.dxf" contains
   * "image/", so only pIsImage is true, and "text/rtf" sets only pIsText.
   */
  private void init(int aIdx, String aMimeType, String aExtention) {
    pIdx = aIdx;
    pMimeType = (aMimeType == null) ? EMPTY : aMimeType.toLowerCase();
    pId = new CXtdId<> (pMimeType);
    // Constants declared with two arguments, namely APP, IMG, TEXT and APP_BIN, get an empty
    // extension, so hasExtension returns false for them.
    pExtension = (aExtention == null) ? EMPTY : aExtention;
    pIsImage = (pMimeType.indexOf(TYPE_IMG)!=-1);
    pIsText = !(pIsImage)&&(pMimeType.indexOf(TYPE_TEXT)!=-1);
    pIsApplication = !(pIsText)&&!(pIsImage)&&(pMimeType.indexOf(TYPE_APP)!=-1);
  }

//======================== Getter methods 
  
	public int getIdx() {
		return pIdx;
	}

	public String getMimeType() {
		return pMimeType;
	}

  public String getExtension() {
    return pExtension;
  }

  public boolean hasExtension() {
    return (pExtension.length()!=0);
  }
  
  public boolean isImage() {
     return pIsImage;
  }

  public boolean isApplication() {
     return pIsApplication;
  }

  public boolean isText() {
     return pIsText;
  }

  public boolean isTextDiplay() {
     // True only for TXT_PLAIN. TXT_HTML and TXT_XML return false here even though isText is true
     // for them.
     return (pMimeType !=null) && this == EXtdItmMimeType.TXT_PLAIN;
  }
  
//=============================== fin des getter.   
  
  @Override
  public String toString() {
    return pMimeType;
  }

//========================================================= Interface IXtdId
  
  @Override
  public CXtdId xtdIdGet() {
    return pId;
  }

  @Override
  public String xtdIdGetStr() {
    return pId.getStrId();
  }
  

// ================================================================ Methodes static

  
  public static EXtdItmMimeType getMimeType(final String aId) {
    // Wraps the raw string in a new id before the map lookup. This method does not lowercase the
    // string, unlike init for the stored types.
    return sMimeTypes.get(new CXtdId<> (aId));
  }

  public static EXtdItmMimeType getMimeType(final CXtdIdAbstract aId) {
    return sMimeTypes.get(aId);
  }
 
  public static Collection <EXtdItmMimeType> getMimeTypes() {
    return sMimeTypes.values();
  }

  public static int getNbMimeTypes() {
    return sMimeTypes.size();
  }
  
}
//=============================================================================
