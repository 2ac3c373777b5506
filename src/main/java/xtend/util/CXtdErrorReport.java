package xtend.util;

import com.ixvodex.util.CXDescrUtil;
import com.ixvodex.util.IXDescriber;

import java.util.ArrayList;
import java.util.Iterator;

import xtend.server.common.CXtdResources;
import xtend.util.id.CXtdIdRsrc;

/** Gestionnaire d'erreur lié à un message */
public class CXtdErrorReport implements IXDescriber
{
  /**
   * Keeps insertion order, which is also the numbering order in descrToBuilder.
   */
  private ArrayList<CXtdErrorReportElmt> pErrors = new ArrayList<CXtdErrorReportElmt>();  //liste des messages d'erreur
  private CXtdResources pRsrc = null;         //ressources
  
  /** constructeur */
  //==========================================================================
  public CXtdErrorReport() { this(null); }
  /** constructeur
   * @param aRsrc gestionnaire de ressources
   **/
  //==========================================================================
  public CXtdErrorReport(final CXtdResources aRsrc)
  { 
    // A null resource manager falls back to the default one, so the id-based addError overloads
    // always have a pRsrc to resolve text from.
    pRsrc = (aRsrc == null) ? CXtdResources.getDefResources() : aRsrc;
  }
  /** ajoute un message d'erreur
   * @param aMsg texte du message
   * @param t Throwable si présent
   * @return boolean true :: ajout dans la liste, false sinon
   **/
  //==========================================================================
  public boolean addError(final String aMsg, final Throwable t)
  {
    // Null, empty or whitespace-only messages are dropped and false is returned. This also applies
    // when a resource lookup yields blank text.
    if (aMsg == null || aMsg.trim().isEmpty()) return false;
    //Création du message d'erreur
    final CXtdErrorReportElmt wElmt = new CXtdErrorReportElmt(aMsg, t);
  //Vérifie si l'erreur n'existe pas déjà
    for (int i = 0; i < pErrors.size(); i++)
    {
      if (pErrors.get(i).equals(wElmt)) return false;
    }
  //Ajout de l'erreur
    pErrors.add(wElmt);
    return true;
  }
  /** ajoute un message d'erreur
   * @param aMsg texte du message
   * @return boolean true :: ajout dans la liste, false sinon
   **/
  //==========================================================================
  public boolean addError(final String aMsg)
  {
    return addError(aMsg, null);
  }
  /** ajoute un message d'erreur à partir du registre de ressources
   * @param aId id de ressource contenant le message
   * @param aParams paramètres additionnels du message s'il y a lieu
   * @return boolean true :: ajout dans la liste, false sinon
   **/
  //==========================================================================
  public boolean addError(final CXtdIdRsrc aId, final Object... aParams)
  {
    // The text is resolved from the resources with its parameters at the moment the error is
    // added, not when it is printed.
    return addError(pRsrc.getText(aId, aParams), null);
  }
  /** ajoute un message d'erreur à partir du registre de ressources et d'une erreur
   * @param t Throwable si présent
   * @param aId id de ressource contenant le message
   * @param aParams paramètres additionnels du message s'il y a lieu
   * @return boolean true :: ajout dans la liste, false sinon
   **/
  //==========================================================================
  public boolean addError(final Throwable t,final CXtdIdRsrc aId, final Object... aParams)
  {
    // Same resolution as above; the throwable is kept alongside the message for the description.
    return addError(pRsrc.getText(aId, aParams), t);
  }
  /** présence d'erreurs
   * @return booleean true s'il y a au moins une erreur
   **/
  //==========================================================================
  public boolean hasError()
  {
    return !pErrors.isEmpty();
  }
  /**override */
  //==========================================================================
  public String toString()
  {
    return descrToString();
  }
  /**override */
  //==========================================================================
  public String descrToString()
  {
    return descrToBuilder(null).toString();
  }
  /** description numérotée des erreurs
   * @param aSB tampon à compléter, null si nouveau
   * @return StringBuilder
   **/
  //==========================================================================
  public StringBuilder descrToBuilder(StringBuilder aSB)
  {
    // Appends into the caller's buffer when one is given, so the report can be embedded in a
    // larger description.
    aSB = (aSB == null) ? new StringBuilder() : aSB;
    // With no errors the buffer comes back untouched, so toString gives "".
    if (!hasError()) return aSB;
    // Numbering starts at 1. Two errors produce "[Error 1]" and then "[Error 2]", each followed by
    // its indented element description.
    int wIdx = 1;
    for (Iterator<CXtdErrorReportElmt> xIt = pErrors.iterator(); xIt.hasNext();)
    {
      aSB.append("[Error ").append(wIdx).append("]\n");
      CXDescrUtil.descrAddIndent(aSB, xIt.next().descrToString());
      wIdx++;
    }
    return aSB;
  }
}
