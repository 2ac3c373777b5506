package xtend.server.rsrcxtend.reposit.param.adv;

import java.io.FileNotFoundException;
import java.util.Collection;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.server.rsrcxtend.reposit.param.CXtdRepXmlElmtsTIM;
import xtend.util.CXtdDomUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;

/**
 * Classe représentant la ressource ADV.
 * @see CXtdRepAdvListTyp
 * @see CXtdRepAdvParam
 */
public final class CXtdRepParamADV
  extends CXtdRepositObject<CXtdId>
{
  //-------------------------------------------------------------------
  //  Variables de la class
  //-------------------------------------------------------------------
  // Paramètres avancés par type.
  private CXtdRepAdvListTyp pAdvByType = null;

  //-------------------------------------------------------------------
  //  Constructeur et accesseurs.
  //-------------------------------------------------------------------
  /**
   * Constructeur de la classe.
   * @param aCreator CXtdRepXmlElmtsTIM Générateur d'objets XMl
   */
  public CXtdRepParamADV(CXtdRepXmlElmtsTIM aCreator)
  {
    // The string form of this resource id also names the file read by load, as the id plus ".xml".
    super(aCreator, CXtdIdXmlRsrc.RSRC_ADV);
  }

  //-------------------------------------------------------------------
  //  Chargement
  //-------------------------------------------------------------------
  /**
   * Charge la ressource.
   * @param aLoader IXtdRepLoadRpt Rapport de la charge.
   * @return boolean true si la ressource a été chargée
   */
  public boolean load(IXtdRepLoadRpt aLoader)
  {
    long wStart = System.currentTimeMillis();
    boolean wLoaded = false;
    //---Nom du fichier contenant la ressource
    String wFileName = xtdIdGetStr() + ".xml";
    // The URL only serves trace, warning and error messages; the file itself is read by name
    // below.
    String wUrl = aLoader.getReposit().getRsrcXmlProvider().getUrlStrDef(wFileName);
    //---Trace
    if (traceOn()) {
      traceBeginStep("Read advanced params " + xtdIdGetStr());
    }
    //---Extraction du fichier de la ressource
    try {
      // The content is cast to String, so the provider must return this file as text.
      CXtdDomUtils wDom = new CXtdDomUtils((String)aLoader.getReposit().getRsrcXmlProvider()
          .rsrcReadTxt(wFileName, 0L).getContent());
      Element wRoot = wDom.getRootElmt();
      if (wRoot == null || !TAG_ELMTS.equals(wRoot.getNodeName())) {
        errPost(CXtdIdRsrc.msg_param_elmt_badroot, (wRoot == null ? "None" : wRoot.getNodeName()), TAG_ELMTS);
      }
      //---Parcours la liste des élements requêtes.
      pAdvByType = new CXtdRepAdvListTyp(null);
      pAdvByType.load(aLoader, wRoot);
      wLoaded = true;
    } catch(Exception e) {
      //---Fichier non trouvé ?
      if (e.getCause() != null && e.getCause() instanceof FileNotFoundException) {
        if (traceOn()) {
          traceWrite("Error loading DOM resource - FileNotFound[" + wUrl + "]");
        }
        aLoader.loadWarningAdd(CXtdIdRsrc.msg_param_adv_filenotfound, wUrl);
      } else {
        if (traceOn()) {
          traceWrite("Error loading DOM resource", e);
        }
        aLoader.loadErrAdd(e, CXtdIdRsrc.msg_param_adv_error, wUrl);
      }
    }
    //---Trace
    if (traceOn()) {
      traceWrite("Duration[" + formatTimeMs(System.currentTimeMillis() - wStart) + "] ms");
      traceEndStep();
    }
    // True only when reading and parsing ran without an exception.
    return wLoaded;
  }

  //-------------------------------------------------------------------
  //  Accesseurs
  //-------------------------------------------------------------------
  /**
   * Indique si des paramètres avancés ont été chargés.
   * @return boolean
   */
  public boolean hasParamsADV()
  {
    return pAdvByType != null && !pAdvByType.isEmpty();
  }

  /**
   * pAdvByType stays null until a load gets past reading the file, so callers check hasParamsADV
   * first.
   */
  public Collection<CXtdRepAdvListId> getParamsADV()
  {
    return pAdvByType.values();
  }

  //-------------------------------------------------------------------
  //  Méthodes de description
  //-------------------------------------------------------------------
  /**
   * Description de l'objet dans un string buffer
   * @param aSB StringBuilder
   * @return StringBuilder
   */
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    //---Appel de la Class mère
    StringBuilder wSB = super.descrToBuilder(aSB);
    descrAddLine(wSB);
    if (pAdvByType != null) {
      descrAddIndent(wSB, pAdvByType.descrToString());
    }
    return wSB;
  }
}
