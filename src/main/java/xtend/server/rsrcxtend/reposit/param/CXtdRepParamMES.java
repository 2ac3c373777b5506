package xtend.server.rsrcxtend.reposit.param;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLang;
import xtend.util.id.CXtdIdXmlRsrc;

/**
 * Message of the site repository: its text per language.
 * <p>XML: TAB "LANNBR", one line per language with the columns LANCOD (Xtend language) and MESTXT (text). In a text,
 * %1, %2... are replaced by the parameters of the message. A language without text falls back to the first language
 * of the message.
 */
public final class CXtdRepParamMES extends CXtdRepParam<CXtdId> {

  /** One text of the message */
  public static class CXtdMesText extends CXtdRepXmlLin {

    private CXtdIdLang pLang = null;
    private String     pText = "";

    public CXtdMesText(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt, int aIdx) {
      super(aCreator, aIdx);
      load(aLoader, aRootElmt);
    }

    @Override
    protected boolean loadNewCOL(IXtdRepLoadRpt aLoader, Element aElmt, String aId, String aVal) {
      if (aId.equals("LANCOD")) pLang = new CXtdIdLang(aVal);
      else
      if (aId.equals("MESTXT")) pText = aVal;
      else
        return false;
      return true;
    }

    @Override
    public CXtdIdLang loadGetId() {
      return pLang;
    }
  }


  /** Texts of the message */
  public class CXtdMesTexts extends CXtdRepXmlTab<CXtdMesText> {

    public CXtdMesTexts(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aRootElmt) {
      super(aCreator, aRootElmt);
      load(aLoader, aRootElmt);
    }

    @Override
    protected CXtdMesText loadNewLIN(IXtdRepLoadRpt aLoader, Element aElmt, int aIdx) {
      CXtdMesText wText = new CXtdMesText(this, aLoader, aElmt, aIdx);
      if (wText.pLang != null && wText.pLang.isValid())
        pTexts.putIfAbsent(wText.pLang, wText.pText);
      return wText;
    }
  }


  //======================================
  //= Fields                             =
  //======================================

  /** Texts by language, in the order of the XML */
  private final Map<CXtdIdLang, String> pTexts = new LinkedHashMap<>();

  private CXtdRepParamMES(CXtdRepositObject aCreator) {
    super(aCreator, CXtdIdXmlRsrc.RSRC_MES);
  }

  //======================================
  //= Loader                             =
  //======================================

  @Override
  protected CXtdId loadNewId(String aId) {
    return new CXtdId<>(aId);
  }

  @Override
  protected CXtdRepXmlTabNode loadNewTAB(IXtdRepLoadRpt aLoader, Element aElmt, String aId) {
    return aId.equals("LANNBR") ? new CXtdMesTexts(this, aLoader, aElmt) : null;
  }

  //======================================
  //= Functions                          =
  //======================================

  /** Text of the message in the language (or the fallback one), with its parameters. */
  public String getMessage(CXtdIdLang aLang, Object... aParams) {
    return getMessage(pTexts, aLang, aParams);
  }

  static String getMessage(Map<CXtdIdLang, String> aTexts, CXtdIdLang aLang, Object... aParams) {
    String wText = aLang == null ? null : aTexts.get(aLang);
    if (wText == null)
      wText = aTexts.isEmpty() ? "" : aTexts.values().iterator().next();
    if (aParams != null) {
      // From the last one, so that %1 does not take the start of %10
      for (int xIdx = aParams.length; xIdx > 0; xIdx--)
        wText = wText.replace("%" + xIdx, String.valueOf(aParams[xIdx - 1]));
    }
    return wText;
  }

  //======================================
  //= Description                        =
  //======================================

  @Override
  public StringBuilder descrToBuilder(StringBuilder aSB) {
    StringBuilder wSB = super.descrToBuilder(aSB);
    for (Map.Entry<CXtdIdLang, String> xText : pTexts.entrySet())
      descrAddProp(wSB, xText.getKey().getStrId(), xText.getValue());
    return wSB;
  }

  //======================================
  //= Static Factory                     =
  //======================================

  public static CXtdRepParamMES newInstance(CXtdRepositObject aCreator, IXtdRepLoadRpt aLoader, Element aElmt) {
    CXtdRepParamMES wInst = new CXtdRepParamMES(aCreator);
    wInst.load(aLoader, aElmt);
    return wInst;
  }

}
