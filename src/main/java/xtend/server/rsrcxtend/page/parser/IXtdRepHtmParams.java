package xtend.server.rsrcxtend.page.parser;

import com.ixvodex.x3.formater.IFormat;

import xtend.session.data.block.CXtdDataBlock;
import xtend.util.CXtdTokenName;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdLowCase;

/**
 * Read-only view of a token's parameters. For object values, null means absent; for ints, -1 means
 * absent.
 */
public interface IXtdRepHtmParams {

	/**
	 * Indique si la chaine ne contient aucun parametre connu.
	 * 
	 * @return vrai S'il n'y a aucun parametre trouve
	 */
	boolean hasNoParams();

	/**
	 * Retourne la query string.
	 * 
	 * @return la query string
	 */
	String toQueryString();

	/**
	 * Indique si la chaine contient le parametre avec critere.
	 *
	 * @return vrai S'il y a le parametre critere trouve
	 */
	boolean hasParamCrit();

	/**
	 * Indique si la chaine contient le parametre NON (showxxx).
	 *
	 * @return vrai S'il y a le parametre NON trouve
	 */
	boolean hasParamNot();

	/**
	 * Retourne le nom du Token apres le Reload.
	 * 
	 * @return Nom du Token apres le Reload
	 */
	CXtdTokenName getParamOnChangeDlk();

	/**
	 * Retourne le IFormatter.
	 * 
	 * @return le formatter
	 */
	IFormat getParamFormat();

	/**
	 * Retourne vrai si x3Format.
	 * 
	 * @return vrai si x3Format
	 */
	boolean isX3Format();

	/**
	 * Retourne parametre XNOTIPS.
	 * 
	 * @return true si pas d'apparition des tips
	 */
	boolean isNoTips();

	/**
	 * Retourne le parametre url
	 * 
	 * @return parametre
	 */
	String getUrlParam();

	/**
	 * Position RC , -1 si non trouver
	 * 
	 * @return le rang du rc
	 */
	int getParamInitRcRank();

	/**
	 * Attribute name from xattr, lower-cased. Null when absent or invalid.
	 */
	CXtdIdLowCase getParamAttrib();

	boolean hasAutoId();

	/**
	 * Chaine a inserer si le block n'est pas vide
	 * 
	 * @return Chaine a inserer si le block n'est pas vide
	 */
	String getIfNotEmpty();

	/**
	 * Chaine a inserer si le block est vide
	 * 
	 * @return Chaine a inserer si le block est vide
	 */
	String getIfEmpty();

	/**
	 * Token named by xfill. Null when absent or invalid.
	 */
	CXtdTokenName getFLDFill();

	/**
	 * Level du block de la liste des interlocuteurs
	 * 
	 * @return level du block de la liste des interlocuteurs
	 */
	int getLevel();

	/**
	 * Separator pour les TOKEN multiples
	 * 
	 * @return Separator pour les TOKEN multiples
	 */
	String getSeparator();

	/**
	 * Set by xjson alone. getJSONParam is filled by xinclude or xexclude independently, so it can
	 * be non-null while this is false.
	 */
	boolean isJSON();

	CXtdDataBlock.CXtdJSONParam getJSONParam();

	boolean forceActAcceptReload();

	boolean blkDefaultSel();

	/**
	 * Block from xblock. Never the main block; null when absent or invalid.
	 */
	CXtdIdBlock forceSelBlock();

	boolean flashCacheXml();

	String getCBUnCheckedValue();

	/**
	 * Null unless xencode was "js" or "html".
	 */
	CXtdRepHtmParams.EXtdCaptionEncode getCaptionEncode();

	String getCaptionCode();

}
