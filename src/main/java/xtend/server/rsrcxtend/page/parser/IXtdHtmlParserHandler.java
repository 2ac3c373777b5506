package xtend.server.rsrcxtend.page.parser;

import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;

/**
 * Callbacks through which a template parse builds its node tree. Each factory method returns the
 * node to insert. The before and after hooks bracket every insertion under a parent and return
 * null to go on or an error message otherwise. Null from parseHdlNewTagHtml means the tag is
 * ignored. parseHdlNewTokenBlock may receive no token info. Errors become nodes carrying the
 * source line, column and text, while warnings are only recorded against a resource id.
 */
public interface IXtdHtmlParserHandler {

	/**
	 * Creation de la nouveau noeud root.
	 * 
	 * @return le noeud root.
	 */
	CXtdRepHtmNode parseHdlNewNodeRoot();

	/**
	 * Traitement a effectuer avant d'ajouter le nouveau noeud au noeud parent
	 * 
	 * @param aParent
	 *            noeud parent
	 * @param aNode
	 *            nouveau noeud
	 * @return null si OK sinon le message d'erreur
	 */
	String parseHdlDoBeforeAddNode(CXtdRepHtmNode aParent,
			CXtdRepHtmNode aNode);

	/**
	 * Traitement a effectuer apres avoir ajoute le nouveau noeud au noeud parent
	 * 
	 * @param aParent
	 *            noeud parent
	 * @param aNode
	 *            nouveau noeud
	 * @return null si OK sinon le message d'erreur
	 */
	String parseHdlDoAfterAddNode(CXtdRepHtmNode aParent,
			CXtdRepHtmNode aNode);

	/**
	 * Creation du noeud pour les attributs de type 'key = "value"'
	 * 
	 * @param aAttrib
	 *            info de cette attribut du tag
	 * @return le noeud initialise ou null
	 */
	CXtdRepHtmNode parseHdlNewTokenAttribut(CXtdParserTokenAttrib aAttrib);

	/**
	 * Creation du noeud des block {0} a {n}
	 * 
	 * @param aTokenInfo
	 *            info sur le token, peut etre null
	 * @param aBlkName
	 *            nom du block numerique
	 * @return le noeud initialise
	 */
	CXtdRepHtmNode parseHdlNewTokenBlock(CXtdParserTokenInfo aTokenInfo,
			String aBlkName);

	/**
	 * Creation du noeud pour les TAGs HTML
	 * 
	 * @param aId
	 *            identifiant de ce TAG
	 * @param aTag
	 *            string representation du tag
	 * @return le noeud ou null si ce tag est a ignorer
	 */
	CXtdRepHtmNode parseHdlNewTagHtml(CXtdId aId, String aTag);

	/**
	 * Creation du noeud du en HTML
	 * 
	 * @param aHtml
	 *            string representation HTML
	 * @return le noeud correspond a la representation html
	 */
	CXtdRepHtmNode parseHdlNewHtmlNode(String aHtml);

	/**
	 * Creation du noeud d'erreur notamment a afficher
	 * 
	 * @param aCode
	 *            numero de l'erreur
	 * @param aLigne
	 *            ligne dans la source ou cest produite l'erreur
	 * @param aColumn
	 *            colonne dans la source ou cest produite l'erreur.
	 * @param aMsg
	 *            message d'erreur
	 * @param aSrcError
	 *            source qui a produit l'erreur
	 * @return le noeud d'erreur
	 */
	CXtdRepHtmNode parseHdlNewError(int aCode, int aLigne, int aColumn,
			String aMsg, String aSrcError);

	/**
	 * Ajoute un avertissement au parsing.
	 * 
	 * @param aRsrcId
	 *            ressource qui a genere l'avertissement
	 * @param aArgs
	 *            Arguments afferent au message de warning
	 */
	void parseHdlAddWarning(CXtdIdRsrc aRsrcId, Object... aArgs);

	/**
	 * Ajoute du code html apres le noeud passe en parametre
	 * 
	 * @param aHtml
	 *            string representation HTML
	 * @param aNode
	 *            Noeud pour lequel il doit etre ajouter le contenu
	 */
	void parseHdlAddHtmlAfter(String aHtml, CXtdRepHtmNode aNode);

	/**
	 * Trace du parsing actif ou non
	 * 
	 * @return vrai si le trace est actif
	 */
	boolean parseHdlTraceOn();
}
