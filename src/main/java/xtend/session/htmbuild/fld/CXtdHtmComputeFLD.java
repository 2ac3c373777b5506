/*
 * Turns one page field parameter into the string placed in generated HTML or JSON. The static
 * newInstance factory inspects the parameter token and picks a computer. Captions, DLK links and
 * PAG links become a CXtdHtmComputeStaticValue whose text is fixed at build time. Value fields get
 * this class or a type-specific subclass, and an unsupported token or type yields null.
 * computeHtml fetches the value (a constant, or the creator's current value), turns it into a
 * string through value2X3Str, and formats it when allowed. It then falls back to the caller's
 * default and applies the if-empty and if-not-empty HTML parameters. Subclasses change behaviour
 * only through the protected hooks value2X3Str, computeXtdValStd, computeFormat, computeFormatNo,
 * computeFormatBad and getFieldValue.
 */
package xtend.session.htmbuild.fld;

import com.ixvodex.util.CXStringUtils;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;
import com.ixvodex.x3.formater.IFormat;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;
import xtend.server.rsrcxtend.enums.EXtdFieldType;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmParams;
import xtend.server.rsrcxtend.page.parser.IXtdRepHtmParams;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamDLK;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.util.CXtdFormater;
import xtend.util.CXtdTokenName;
import xtend.util.excep.CXtdException;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.itm.CXtdItem;
import xtend.util.itm.CXtdItmVal;
import xtend.util.itm.CXtdItmValWebRsrc;
import xtend.util.itm.CXtdItmValXTDMenu;
import xtend.util.itm.EXtdItmValType;

/**
 * HTML builder: compute the value for a field parameter
 * 
 */
public class CXtdHtmComputeFLD
  extends CXtdSessObject
  implements IXtdHtmComputeFLD
{
  /**
   * Wraps the error text that replaces a caption that cannot be resolved, so the problem shows in
   * the page under the xtParserErr class.
   */
  private static final String CAPTION_ERR_START="<span class='xtParserErr'>";
  private static final String CAPTION_ERR_STOP="</span>";
  
  /**
   * Name passed to the creator to fetch the current value; subclasses read it through getTkName to
   * detect suffixes or description mode.
   */
  private CXtdTokenName pTkName;
  
  //---------------------------------------------------------------------------
  private IXtdHtmComputeFLDCreator pCreator;
  private CXtdRepParamFLD pToken;

  //---------------------------------------------------------------------------
  private boolean     pFomatAllowed;
  /**
   * Forced format if one was given, otherwise the token's own; null sends formatValue to
   * computeFormatNo instead.
   */
  private IFormat     pFmt;
  /**
   * Set only when pFmt is non-null, which is also the only case in which formatValue reaches
   * computeFormat.
   */
  private CXtdFormater pFormater;
  
  //---------------------------------------------------------------------------
  private String pIfEmpty    =null;
  /**
   * Both come from the creator's HTML parameters; null disables the rule, and an empty string
   * means the creator's HTML source is used in place of the text.
   */
  private String pIfNotEmpty =null;
  
  //---------------------------------------------------------------------------
  /** If not null then this value must be return */
  private CXtdItem pStaticValue=null;
  
  //---------------------------------------------------------------------------
  protected CXtdHtmComputeFLD(IXtdHtmComputeFLDCreator aCreator, CXtdTokenName aTkName,
                              CXtdRepParamFLD aToken, boolean aForceX3Fmt, IFormat aForceFmt)
  {
    // The session object is bound to the creator's site context, which later supplies the
    // formater, the menus and the warning report.
    super(aCreator.getSiteCtx());
    pCreator =aCreator;
    pToken   =aToken;
    pTkName  =aTkName;
    
    // HTML output is formatted only when the caller does not force the X3 format and the HTML
    // parameters carry no criteria; JSON output is never formatted whatever this flag says.
    pFomatAllowed=!aForceX3Fmt && (!aCreator.hasHtmlParamCrit());
    pFmt=(aForceFmt!=null)?aForceFmt:aToken.getFormat(getSiteCtx());
    if (pFmt!=null)
    {
      pFormater=getSiteCtx().getSessFormater();
    }
    
    if (aCreator.hasHtmlParams())
    {
      IXtdRepHtmParams wParams=aCreator.getHtmlParams();
      pIfEmpty   =wParams.getIfEmpty();
      pIfNotEmpty=wParams.getIfNotEmpty();
    }
    
    // A constant token is wrapped once as a string item, so computeHtml never asks the creator for
    // it.
    if (aToken.isConstante())
    {
      pStaticValue=CXtdItem.newItmStr(aToken.xtdIdGet(),aToken.getConstValue()); 
    }
  }

  /**
   * Result is built in stages: the raw or formatted value, then aDefValue when that is null, then
   * the empty rules. For example, a value "12" with pIfNotEmpty " kg" returns "12 kg". A null
   * value with aDefValue null and pIfEmpty "-" returns "-".
   */
  @Override
  public String computeHtml(boolean aJSON, String aDefValue)
  {
    String wValue=null;
    
    /* Constant as JSON */
    if ((pStaticValue!=null) && (aJSON))
    {
      // A constant in JSON is serialised as a whole item; on an exception a warning is reported
      // and wValue stays null, so the default is used.
      try
      {
        wValue=pStaticValue.toJSON();
      }
      catch(Exception e)
      {
        rptMainWarnAdd(CXtdIdRsrc.msg_build_json_excep,
                       CXtdException.getMsgException(e),getClassName(),
                       pToken.xtdIdGetStr());   
      }
    }
    else
    {
      // Non-constant values go through the getFieldValue hook, which subclasses may override.
      CXtdItmVal wItmVal=(pStaticValue==null)?getFieldValue(aJSON):
                                              pStaticValue.getValue();

      
      // A null item skips conversion and leaves the default to apply.
      if (wItmVal!=null)
      {
        String wX3Value=value2X3Str(wItmVal,aJSON);
        
        // JSON output and disabled formatting both use the converted string as is, without any
        // validity check.
        if ((aJSON) || (!pFomatAllowed))
        {
          wValue=wX3Value;
        }
        else if (wItmVal.isValid())
        {
          // A null from formatValue is reported as an error with the raw value, and the default
          // then applies.
          wValue=formatValue(wX3Value,wItmVal.getType());
          if (wValue!=null)
          {
            if (traceOn()) traceWrite("Val["+wX3Value+"] - Format["+wValue+"]");             
          }
          //---------------------------------------------------------------------
          else
          {
            rptErrMsg(CXtdIdRsrc.msg_build_fld_nullval,wX3Value);
          }
        }
        else
        {
          // An invalid item is reported and never formatted; the default applies.
          rptErrMsg(CXtdIdRsrc.msg_build_fld_badval);
        }
      }
    }
    //---------------------------------------------------------------------------
    if (wValue==null)
    {
      // Only null is replaced; an empty formatted string is kept and handled by the empty rule
      // below.
      wValue=aDefValue;
    }
    //---------------------------------------------------------------------------   
    if ((wValue==null) || (wValue.isEmpty()))
    {
      if (pIfEmpty!=null)
      {
        wValue=pIfEmpty.isEmpty()?pCreator.getHtmlSource():pIfEmpty;
      }
    }
    else if (pIfNotEmpty!=null)
    {
      // The if-not-empty text is appended as a suffix, not substituted.
      wValue=wValue+(pIfNotEmpty.isEmpty()?pCreator.getHtmlSource():pIfNotEmpty);
    }
    
    return wValue;
  }
  
  /**
   * JSON always takes the raw X3 string; in HTML a web resource may become a URI instead.
   */
  protected String value2X3Str(CXtdItmVal aItmVal, boolean aJSON)
  {
    if (aJSON) return aItmVal.getValueX3Str();

    // HTML 
    return (aItmVal.isWebRsrc())?computeXtdValWebRsrc((CXtdItmValWebRsrc)aItmVal):
                                 computeXtdValStd(aItmVal);    
  }
  
  /**
   * With a format, a null result from computeFormat is passed to computeFormatBad, which yields
   * null here and so triggers an error in computeHtml. Without a format, conversion depends on the
   * item type via computeFormatNo.
   */
  protected String formatValue(String aX3Value, EXtdItmValType aTypVal)
  {
    if (pFmt!=null)
    {
      String wFmtValue=computeFormat(aX3Value,pFmt);
      return (wFmtValue==null)?computeFormatBad(aX3Value):wFmtValue;       
    }
    return computeFormatNo(aTypVal,aX3Value);
  }
  
  // ---------------------------------------------------------------------------
  protected CXtdItmVal getFieldValue(boolean aJSON)
  {
    // Asks the creator for the current value under this token name; the date subclass overrides
    // this.
    return pCreator.getFieldValue(pTkName, aJSON);
  }
  
  /**
   * Hook for non-resource HTML values; the Xtend menu subclass replaces codes with labels here.
   */
  protected String computeXtdValStd(CXtdItmVal aVal)
  {
    return aVal.getValueX3Str();    
  }
 
  /**
   * A resource flagged for text display shows its string; any other resource is resolved to a URI
   * by the session resource manager.
   */
  protected String computeXtdValWebRsrc(CXtdItmValWebRsrc aVal)
  {
    return aVal.isTextDiplay()?aVal.getValueX3Str():
           getSessRsrcManager().getWebRsrcURI(aVal);    
  }
  
  /**
   * Base version ignores the type and keeps the string; the typed subclasses convert or reject it.
   */
  protected String computeFormatNo(EXtdItmValType aType, String aXtdValue)
  {
    return aXtdValue;    
  }
  
  protected String computeFormatBad(String aXtdValue)
  {
    // Null here makes computeHtml report msg_build_fld_nullval and use the default; the text and
    // Xtend menu subclasses return the value instead.
    return null;    
  }
  
  protected String computeFormat(String aX3Val, IFormat aFormat)
  {
    // Token id is passed along with the format, presumably so the formater can identify the field.
    return pFormater.formatField(aX3Val, aFormat,pToken.xtdIdGet());
  }

  // ---------------------------------------------------------------------------
  protected void rptErrMsg(CXtdIdRsrc aMsg, Object... aParams)
  {
    // Message text is resolved first, then wrapped in the concat message together with the token
    // id and the class name.
    String wRsrc=getRsrc(aMsg,aParams);
    rptMainErrAdd(CXtdIdRsrc.msg_build_fld_concat,pToken.xtdIdGet(),getClassName(),wRsrc);
  }
  
  // ---------------------------------------------------------------------------
  protected CXtdTokenName getTkName()
  {
    return pTkName; 
  }
  
  protected CXtdRepParamFLD getParamFLD()
  {
    return pToken;
  }
  
  protected IXtdHtmComputeFLDCreator getCreator()
  {
    return pCreator;
  }
  
  // ---------------------------------------------------------------------------
  public static IXtdHtmComputeFLD newInstance(CXtdHtmBuildNodeAdx<?> aNode)
  {
    // Node supplies every argument: its full name, its parameter token, its X3 format flag and its
    // forced format.
    return newInstance(aNode,aNode.getFullName(),aNode.getParamToken(),
                       aNode.isHtmlX3Format(),aNode.getHtmlFormat());
  }
  
  // ---------------------------------------------------------------------------
  public static IXtdHtmComputeFLD newInstance(IXtdHtmComputeFLDCreator aCreator, 
                                              CXtdTokenName aTkName,
                                              CXtdRepParamToken aToken,
                                              boolean aX3Fmt, IFormat aForceFmt)
  {
    // Remains null when the token is none of FLD, DLK or PAG, or when a value field's type is
    // unsupported.
    IXtdHtmComputeFLD wResult=null;
    
    if (aToken.isFLD()) 
    {
      CXtdRepParamFLD wParam=(CXtdRepParamFLD)aToken;
      
      /* Caption */
      if (wParam.isCaption())
      {
        String wCaption;
        
        // Set only for menu-based captions, so a plain constant caption is never encoded.
        CXtdRepHtmParams.EXtdCaptionEncode captionEncode=null;
        
        if (wParam.isMenuLocal())
        {
          CXtdSrvMenuLocal wMenu=aCreator.getSiteCtx().getSessMenuLocal(wParam.getMenuLocalId());
          if (wMenu!=null)
          {
            captionEncode=aCreator.getHtmlParams().getCaptionEncode();
            
            // str2Int falls back to 0, so a missing or unparseable caption code drops to the
            // constant. For example, code "abc" gives 0, then constant "3" gives label 3 of the
            // local menu.
            int wRank=str2Int(aCreator.getHtmlParams().getCaptionCode(),0);
            
            if (wRank<=0)
            {
              wRank=str2Int(wParam.getConstValue(),0); 
            }
            if (wRank>0)
            {
              wCaption=wMenu.getLabel(wRank);
            }
            else
            {
              wCaption=CAPTION_ERR_START+"Caption - X3 Menu["+wParam.getMenuLocalId()+"]. No index found"+
                       CAPTION_ERR_STOP;
            }
          }
          else
          {
            wCaption=CAPTION_ERR_START+"Caption - X3 Menu["+wParam.getMenuLocalId()+" not found"+
                     CAPTION_ERR_STOP;
          }
        }
        else if (wParam.hasMenuXtend())
        {
          // Code comes from the page descriptor, or from the constant when absent; the label is
          // looked up under the menu root in the session user's language.
          captionEncode=aCreator.getHtmlParams().getCaptionEncode();
          // code menu specified in the page descriptor
          String wCode=aCreator.getHtmlParams().getCaptionCode();
          // if not specified, take the one in the menu info
          if (wCode==null) wCode=wParam.getConstValue();
          // Value item
          CXtdItmValXTDMenu wVal=new CXtdItmValXTDMenu(wCode,wParam.getMEN().getRootNode(aCreator.getSiteCtx()),
                                                       aCreator.getSiteCtx().getSessUserLang());
          // caption
          wCaption=wVal.getLabel();
          // not found
          if (wCaption==null)
          {
            wCaption=CAPTION_ERR_START+"Caption - Xtend Menu["+wParam.xtdIdGet()+"] - Code["+wParam.getConstValue()+"] not found"+
                     CAPTION_ERR_STOP;
          }
        }
        else
        {
          wCaption=wParam.getConstValue();
        }
        
        // HTML encoding escapes markup characters. JS only escapes single quotes, turning l'an
        // into l\'an.
        if ((captionEncode!=null) && (wCaption!=null))
        {
          switch(captionEncode)
          {
            case HTML:
               wCaption=CXtdHTMLEncoder.encode(wCaption);
               break;
            case JS:
               wCaption=CXStringUtils.strReplaceAll(wCaption,"'","\\'");
               break;
            default:
               break;
          }
        }
        
        // Caption is resolved once here, so later computeHtml calls return the same text.
        wResult=new CXtdHtmComputeStaticValue(wCaption);
      }
      //-----------------------------------------------------------------------
      else
      {
        // Branch order matters: the X3 menu type is checked first, then an Xtend menu (text or
        // integer only), and only then the plain type switch.
        EXtdFieldType wType=wParam.getType();
        
        if (wType!=null)
        {
          if (wType.isX3Menu())
          {
            wResult=new CXtdHtmComputeFLDX3Menu(aCreator,aTkName,wParam,aX3Fmt,aForceFmt);
          }
          else if (wParam.hasMenuXtend())
          {
            if ((wType.isText()) || (wType.isInteger()))
            { 
              wResult=new CXtdHtmComputeFLDXtdMenu(aCreator,aTkName,wParam,aX3Fmt,aForceFmt);
            }
            //-------------------------------------------------------------------
            else
            {
              // Other types tied to an Xtend menu are warned about and leave the result null.
              aCreator.getSiteCtx().rptMainWarnAdd(CXtdIdRsrc.msg_build_fld_badtyp,wParam.xtdIdGetStr(),wType.name());
            }
          }
          else
          {
            switch (wType)
            {
              case TEXT:
                 wResult=new CXtdHtmComputeFLDText(aCreator, aTkName, wParam, aX3Fmt, aForceFmt);
                 break;
                 
              case INTEGER:
                 wResult=new CXtdHtmComputeFLDInt(aCreator, aTkName, wParam, aX3Fmt, aForceFmt);
                 break;

              case CURRENCY:
              case DECIMAL:
                 wResult=new CXtdHtmComputeFLDDecimal(aCreator, aTkName, wParam, aX3Fmt, aForceFmt);
                 break;

              case DATE:
                 wResult=new CXtdHtmComputeFLDDate(aCreator, aTkName, wParam, aX3Fmt, aForceFmt);
                 break;

              case IMAGE:
              case ATTACHMENT:
                 // Image and attachment fields use the base class, whose value2X3Str turns web
                 // resources into URIs.
                 wResult=new CXtdHtmComputeFLD(aCreator, aTkName, wParam, aX3Fmt, aForceFmt);
                 break;
     
              default:
                // Remaining types are reported as a warning and produce no computer.
                aCreator.getSiteCtx().rptMainWarnAdd(CXtdIdRsrc.msg_build_fld_badtyp,wParam.xtdIdGetStr(),wType.name());
                break;
            }
          }
        }
      }
    }
    /* DLK: Compute the page URL */
    else if (aToken.isDLK())
    {
      // Anchor comes from the HTML parameters when present; the page URL is computed now and
      // frozen into a static value.
      String wAnchor=aCreator.hasHtmlParams()?aCreator.getHtmlParams().getUrlParam():null;
      wResult=new CXtdHtmComputeStaticValue(aCreator.getPageUrl((CXtdRepParamDLK)aToken,wAnchor).toString());
    }
    else if (aToken.isPAG())
    {
      String wAnchor=aCreator.hasHtmlParams()?aCreator.getHtmlParams().getUrlParam():null;
      wResult=new CXtdHtmComputeStaticValue(aCreator.getPageUrl((CXtdRepParamPAG)aToken,wAnchor).toString());
    }
    return wResult;
  }
  
}
