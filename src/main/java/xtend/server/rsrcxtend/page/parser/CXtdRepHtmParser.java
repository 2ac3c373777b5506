package xtend.server.rsrcxtend.page.parser;

import com.ixvodex.util.CXStringUtils;

import xtend.server.rsrcxtend.reposit.param.CXtdRepParamPAG;
import xtend.session.CXtdSessObject;
import xtend.util.CXtdStringUtils;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdLowCase;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdTagHtml;
import xtend.util.id.CXtdIdTokenSPE;

/**
 * Parser for html sources code.<br>
 * Parse and dispatch html code between with types :
 * <ol>
 * <li>Simple html text</li>
 * <li>'adx' tokens</li>
 * <li>'adx' special tokens
 * <li>
 * </ol>
 */
public class CXtdRepHtmParser extends CXtdSessObject {

    // H T M L --------------------------------------------------------------

    /** Debut commentaire */
    private static final String HTML_COMMENT_START = "<!--";

    /** Fin de commentaire */
    private static final String HTML_COMMENT_STOP = "-->";

    /** Caractère de fin de tag */
    private static final String HTML_TAG_END = ">";

    /** Caractère de début de tag 'html standard */
    private static final char HTML_TAG_BEGIN = '<';

    /** Le nom standard de noeud html */
    public static final CXtdId HTML_NODE_STD = new CXtdId<>(
            "HTML");

    // A D X ---------------------------------------------------------------

    /** Nom de l'attribut des balises html */
    public static final String ADX_ATTRIBUTE_NAME = "adx";

    /** L'id du nom de l'attribut ADX */
    public static final CXtdId ADX_ATTRIBUTE;
    public static final CXtdIdLowCase ADX_ATTRIBUTE_LOWCASE;
    static {
        // This block must stay above ADX_BEGIN. Static fields initialize in source order, and
        // ADX_BEGIN reads ADX_ATTRIBUTE.
        ADX_ATTRIBUTE = new CXtdId<>(
                CXtdRepHtmParser.ADX_ATTRIBUTE_NAME);
        ADX_ATTRIBUTE_LOWCASE = new CXtdIdLowCase(
                CXtdRepHtmParser.ADX_ATTRIBUTE_NAME);
    }

    /** String de début d'attribut */
    public static final String ADX_BEGIN = CXtdRepHtmParser.ADX_ATTRIBUTE + "=";

    /** Séparateur de nom d'attribut adx */
    public static final char ADX_NAME_SEP_CHAR = '.';

    /** Séparateur de nom d'attribut adx */
    public static final String ADX_NAME_SEP = String
            .valueOf(CXtdRepHtmParser.ADX_NAME_SEP_CHAR);

    /** Pour données à afficher - données simples */
    public static final String ADX_PARAMSEP = ":";

    // T O K E N S -----------------------------------------------------------

    /** Charactère précédent un Token 'Attribut' */
    public static final char TOK_PREVCHAR_ATTR = ' ';

    /** Carcactère précédent le begin d'un bloc */
    public static final char TOK_PREVCHAR_BLOC = '!';

    /** String de début d'un bloc se terminant par une balise de fin */
    public static final String TOK_BLOC_BEGIN = "<!";

    /** Taille de la String de début d'un bloc */
    public static final int TOK_BLOC_BEGIN_LEN = CXtdRepHtmParser.TOK_BLOC_BEGIN
            .length();

    // M I S C ---------------------------------------------------------------

    public static final String EOL = "\n";

    public static final String EMPTY_STR = "";

    /**
     * String de contexte de parsing.<br>
     * Sert pour renvoyer un ensemble de valeurs lors du processus de parsing
     * (position de tag, noeud créé)
     */
    private static class CXtdParseCtx {

        /**
         * Default state means no token with children was found.
         */
        public CXtdParseCtx() {
            pStartTagIdx = 0;
            pStopTagIdx = 0;
            pTagObject = null;
        }

        private int pStartTagIdx;
        private int pStopTagIdx;
        private CXtdRepHtmNode pTagObject;

        public int getStartTagIdx() {
            return pStartTagIdx;
        }

        public int getStopTagIdx() {
            return pStopTagIdx;
        }

        public CXtdRepHtmNode getTagObject() {
            return pTagObject;
        }

        public void setStopTagxIdx(int aIdx) {
            pStopTagIdx = aIdx;
        }

        public void setStartTagxIdx(int aIdx) {
            pStartTagIdx = aIdx;
        }

        public void setTagObject(CXtdRepHtmNode aObj) {
            pTagObject = aObj;
        }
    }

    // F I E L D ---------------------------------------------------------------

    /** Le handler de parsing */
    private IXtdHtmlParserHandler pHandler = null;

    /** Le paramétrage de la page en cours de parsing */
    CXtdRepParamPAG pPageParam = null;

    /** Le code html à parser */
    private String pHtmlSrc = null;

    /** Le nombre d'erreurs générées lors du dernier parsing */
    private int pNbErrors = 0;

    /** Le niveau dans l'arbre du parsing (appels récurrents) */
    private int pLogLevel = 0;

    /** Source Tracing on/off */
    private boolean pParseTraceOn = false;

    /**
     * Constructeur. <br>
     * Les commentaires html sont supprimés du code source avant le parsing.
     */
    public CXtdRepHtmParser(CXtdSessObject aCreator,
            CXtdRepParamPAG aPageParam, IXtdHtmlParserHandler aHandler,
            String aHtml) {
        super(aCreator);

        // Initialisations
        pPageParam = aPageParam;
        pHandler = aHandler;
        // Comments are stripped once, here. All indexes used by the parser point into this
        // stripped text, so an adx token inside an html comment is never parsed.
        pHtmlSrc = removeComments(aHtml);  
        pParseTraceOn = aHandler.parseHdlTraceOn();         
    }

    /**
     * Libère la ressource
     */
    @Override
    public void destroy() {
        super.destroy();
        this.pHandler = null;
        this.pPageParam = null;
    }

    /**
     * Interprète le code html et génère l'arbre de composants.<br>
     * Lors de l'interprétation (du parsing), le code html est analysé en
     * extrayant successivement :
     * <ul>
     * <li>Le code html simple</li>
     * <li>Les attributs au format ADX</li>
     * <li>les blocs et clauses au format ADX</li>
     * </ul>
     * </br>
     * Au fur et à mesure du parsing, l'arbre de composants est constitué.
     * <br>
     * En cas d'ereur de parsing, un noeud 'erreur' fourni par le handler est
     * ajouté à l'endroit du parsing où l'erreur est survenue.
     */
    public void parse() throws Exception {

        if (traceOn())
            traceBeginStep("Parsing");

        CXtdRepHtmNode wParent;
        // For an empty source the handler is never asked for a root node and the tree stays empty.
        if (pHtmlSrc.length() != 0) {
            // Position de départ : 0 , fin : longueur du source
            wParent = pHandler.parseHdlNewNodeRoot();
            // A background block receives the whole source. When it is created, it becomes the
            // parent of everything parsed below.
            if (pPageParam.hasBckgBlk()) {
                CXtdParserTokenInfo wTokenInfo = new CXtdParserTokenInfo(
                        pPageParam.getBackgroundBlk().getStrId());
                CXtdRepHtmNode wBlock = pHandler.parseHdlNewTokenBlock(
                        wTokenInfo, pHtmlSrc);
                if (wBlock != null)
                    wParent = addNode(wBlock, wParent, false, 0, 0);
            }
            parse(0, pHtmlSrc.length(), wParent);
        } else {
            if (traceOn())
                traceWrite("No Html Parsing - HtmlSource Empty");
        }

        if (traceOn())
            traceEndStep();
    }

    /**
     * Interprète le code html compris entre deux index et génère l'arbre de
     * composants sous le noeud père. <br>
     * Pour chaque token acceptant des enfants, la méthode est appelée
     * récursivement sur le code html contenu dans ce token.
     *
     * @param aStartHtml index du début de code html à interpréter
     * @param aStopHtml index de fin de code html à interpréter
     * @param aFather l'objet père
     */
    public void parse(int aStartHtml, int aStopHtml, CXtdRepHtmNode aFather)
            throws Exception {
        int wStart;
        int wStop;
        int wStartTagHtml;
        int wStopTagHtml;
        CXtdParseCtx wCtx;
        boolean wContinue;

        wStart = aStartHtml;
        wContinue = true;
        // Nesting depth used to indent the trace. It goes down again on normal return.
        pLogLevel++;

        if (traceOn())
            traceWriteTitle("PARSING " + aFather.xtdIdGet());

        // Processus de parsing tant qu'on ne dépasse pas la limite
        while (wContinue) {
            if (traceOn())
                traceWriteIndent("Start : " + wStart + " - StopHtml : "
                        + aStopHtml);

            // Extrait le premier tag adx
            wCtx = new CXtdParseCtx();
            // A fresh context each pass keeps a previous token's positions and node from being
            // reused.
            wStop = extractFirstTagAdx(wStart, aStopHtml, wCtx, aFather);
            wStartTagHtml = wCtx.getStartTagIdx();
            wStopTagHtml = wCtx.getStopTagIdx();

            if (traceOn())
                traceWriteIndent("Stop : " + wStop + " - StartTagHtml : "
                        + wStartTagHtml + " - StopTagHtml : " + wStopTagHtml);

            // A non-null tag object here means a token with children. Leaf tokens were cleared
            // during extraction.
            if (wCtx.getTagObject() != null) {
                // Un token acceptant des enfants a été trouvé

                if (traceOn())
                    traceWriteIndent("TagHtml : "
                            + CXtdStringUtils.mid(pHtmlSrc, wStartTagHtml,
                                    wStopTagHtml - wStartTagHtml));

                // Appel récurrent
                parse(wStartTagHtml, wStopTagHtml, wCtx.getTagObject());
                wStart = wStop;

                // Resumes after the token's closing part, which is past the recursive range.
                wContinue = (wStop <= aStopHtml);
            } else {
                // Aucun nouveau token trouvé --> fin
                wContinue = false;
            }
        }
        pLogLevel--;
    }

    /**
     * Analyse le code html et recherche le premier token ADX s'y trouvant.
     * <br>
     * Le code html situé entre la position courante et chaque token trouvé est
     * passé au parser html afin d'y extraire les tags et contenus html simples.
     * <br>
     * L'extraction du token se fait par les méthodes suivantes :
     * <ul>
     * <li>{@link #extractTokenBloc(int,int,CXtdParseCtx,CXtdRepHtmNode,String)} - pour les tokens de
     * type bloc</li>
     * <li>{@link #extractTokenAttribute(int,int,CXtdParseCtx,CXtdRepHtmNode,int)} - pour les tokens
     * de type attribut</li>
     * </ul>
     * <p>
     * Méthode non idempotente : le résultat est stocké dans aCtx !
     * @param aStartHtml index de départ d'analyse.
     * @param aStopHtml index d'arrivée d'analyse.
     * @param aCtx Contexte de parsing servant à stocker les positions du tag html -
     *          et en retour, les résultats de parsing (StartTag/StopTag et build node)
     * @param aFather Le noeud qui contiendra tout token, noeud et composant trouvé au
     *          cours de ce parsing.
     * <p>
     * @return la position de fin de code html à passer en paramètre de l'appel
     *         récurrent
     */
    protected int extractFirstTagAdx(int aStartHtml, int aStopHtml,
            CXtdParseCtx aCtx, CXtdRepHtmNode aFather) throws Exception {
        int wResult = 0;
        int wStopIdx = 0;
        int wStartIdx = aStartHtml;
        int wBeginAdx = 0, wStopHtmlBefore = 0, wStartHtmlBefore = aStartHtml;
        int wDelimIdx;
        boolean wFin, wFound, wStop, wIsTokenBloc, wAcceptChilds;
        String wDelim;
        char wChar;

        // Par défaut si pas de token adx trouvé
        wAcceptChilds = false;
        wIsTokenBloc = false;

        // Tant que le token trouvé n'accepte pas de noeud Enfant
        wFin = false;
        while (!wFin) {
            // Recherche le token ADX
            if (traceOn())
                traceWrite("");

            wFound = false;
            wStop = false;
            wDelim = null;
            do {
                wStopIdx = strFind(pHtmlSrc, CXtdRepHtmParser.ADX_BEGIN,
                        wStartIdx);
                if ((wStopIdx >= 0) && (wStopIdx < aStopHtml)) {
                    // Only a match preceded by whitespace or by '!' counts as a token. Whitespace
                    // marks an attribute token and '!' marks the "<!" block opener. Any other
                    // preceding character means the text is part of a longer word, so it is
                    // skipped.
                    wChar = pHtmlSrc.charAt(wStopIdx - 1);

                    if ((wChar == CXtdRepHtmParser.TOK_PREVCHAR_ATTR) || (wChar == '\t') || (wChar == '\r') || (wChar == '\n')
                            || (wChar == CXtdRepHtmParser.TOK_PREVCHAR_BLOC)) {
                        // Le token doit être suivi d'un délimiteur
                        // (simple quote ou double quote) qui est retenu
                        // comme délimiteur du token
                        wDelimIdx = wStopIdx + CXtdRepHtmParser.ADX_BEGIN.length()
                                - 1;
                        // Keeps charAt(wDelimIdx + 1) inside the source. A match at the very end
                        // of the text can't carry a delimiter.
                        if (wDelimIdx < pHtmlSrc.length() - 1) {
                            wChar = pHtmlSrc.charAt(wDelimIdx + 1);
                            if ((wChar == '\'') || (wChar == '"')) {
                                // Trouvé !!
                                wFound = true;
                                wDelim = String.valueOf(wChar);
                            }
                        }
                    }
                    // Resumes after the whole rejected match so the same occurrence is not found
                    // again.
                    if (!wFound)
                        wStartIdx = wStopIdx + CXtdRepHtmParser.ADX_BEGIN.length();
                } else
                    wStop = true;
            } while (!wFound && !wStop);

            // Au cas ou pas trouvé début de token attr
            wBeginAdx = wStopIdx;

            if (wFound) {
                // Détermine s'il s'agit d'un bloc adx ou d'un attribut
                wIsTokenBloc = srcFindBackBeginTokenBloc(wStopIdx);

                // Test si les délimiteurs sont corrects
                if (checkTokenDelimiters(wIsTokenBloc, wStopIdx, aStopHtml,
                        aFather, wBeginAdx)) {
                    if (wIsTokenBloc) {
                        // Token de type bloc trouvé
                        // Recherche la fin du token de type bloc
                        wStartIdx = wStopIdx - CXtdRepHtmParser.TOK_BLOC_BEGIN_LEN;
                        wStopHtmlBefore = wStartIdx;
                        wStopIdx = extractTokenBloc(wStartIdx, aStopHtml, aCtx,
                                aFather, wDelim);
                    } else {
                        // Token de type attribut trouvé
                        // Recule jusqu'au début du tag html contenant
                        // l'attribut adx
                        wStopIdx = srcFindBackBeginHtmlTag(aStartHtml, wStopIdx);
                        if (wStopIdx != -1) {
                            // Recherche la fin du token de type attr
                            wStopHtmlBefore = wStopIdx;
                            wStopIdx = extractTokenAttribute(wStopIdx,
                                    aStopHtml, aCtx, aFather, wBeginAdx);
                        } else {
                            errorAdd(
                                    wBeginAdx,
                                    aFather,
                                    getRsrc(CXtdIdRsrc.msg_page_parse_tokenadx_baddelim));
                        }
                    }

                    CXtdRepHtmNode wTagObj = aCtx.getTagObject();
                    if (wTagObj != null) {
                        // Token trouvé
                        assert wStopIdx >= 0 : "ERROR : STOP INDEX <= 0 - Token="
                                + wTagObj.xtdIdGet();

                        if (traceOn()) {
                            traceWriteHtml("End Extract TAG "
                                    + wTagObj.xtdIdGet() + " OK", wStopIdx, 0);

                            traceWriteHtml("Html before :", wStartHtmlBefore,
                                    wStopHtmlBefore);
                        }

                        // Parse le code html simple depuis la fin du dernier
                        // token jusqu'au début de celui-ci
                        String wSourceTagHtml = strExtract(pHtmlSrc,
                                wStartHtmlBefore, wStopHtmlBefore
                                        - wStartHtmlBefore);

                        // Parse le html extrait depuis l'index 0 jusqu'à sa fin
                        htmlTagParse(0, wSourceTagHtml.length(), wSourceTagHtml,
                                aFather, wBeginAdx);

                        // Position de départ de html avant = position de fin du
                        // token courant
                        wStartHtmlBefore = wStopIdx;

                        addNode(wTagObj, aFather, false, wBeginAdx, wBeginAdx);

                        wAcceptChilds = wTagObj.acceptChilds();
                        // A token with children ends this search. Its content range is already in
                        // aCtx, and wResult tells parse() where to resume after the recursive
                        // call.
                        if (wAcceptChilds) {
                            // Arrêt de recherche de token : le contenu sera
                            // parsé par l'appel récurrent
                            wResult = wStopIdx;
                        } else {
                            // Le noeud n'accepte pas d'enfant : pas d'appel
                            // récurrent
                            aCtx.setTagObject(null);
                        }
                    } else
                        // Pas de noeud créé --> recherche le suivant
                        wStopIdx = wBeginAdx + 1;
                } else {
                    // Message d'erreur déjà envoyé : recherche le suivant
                    wStopIdx = wStopIdx + CXtdRepHtmParser.ADX_BEGIN.length();
                }
            } else {
                if (traceOn())
                    traceWriteIndent("No tag found --> End extract".toUpperCase());

                // Aucun token de trouvé --> la recherche est terminée
                wFin = true;
            }
            wStartIdx = wStopIdx;

            // Fin de la recherche de token si un token acceptant des enfants a été trouvé
            wFin = (wFin || (wStartIdx >= aStopHtml) || wAcceptChilds);
        }

        // On ne le fait que si pas de token acceptant des enfants trouvé auparavant
        if (!wAcceptChilds) {
            if (traceOn())
                traceWriteHtml("Html before : ", wStartHtmlBefore, aStopHtml);

            // Parse le html depuis la fin du dernier token jusqu'à la fin
            String wSourceTagHtml = strExtract(pHtmlSrc, wStartHtmlBefore,
                    aStopHtml - wStartHtmlBefore);

            htmlTagParse(0, wSourceTagHtml.length(), wSourceTagHtml, aFather, 0);
        }
        // Stays 0 when no token with children was found. parse() then sees a null tag object and
        // stops, so the value is never used.
        return wResult;
    }

    /**
     * Extrait un token de type bloc et crée le noeud correspondant.
     *
     * Le bloc est délimité par un tag d'ouverture et un tag de fermeture :
     *
     *  <!adx='token'>contenu html<!adx='token'> 
     *
     * @param aStartHtml Index de départ du token.
     * @param aStopHtml Index limite de fin du token.
     * @param aCtx contexte de parsing.
     * @param aFather le noeud père.
     * @param aAdxDelim délimiteur du token
     * @return la position de fin du token
     */
    protected int extractTokenBloc(int aStartHtml, int aStopHtml, CXtdParseCtx aCtx,
            CXtdRepHtmNode aFather, String aAdxDelim) {
        int wStartIdx, wStopIdx;
        String wFirstTag, wSecondTag;
        CXtdParserTokenInfo wToken;
        int wStartTagHtml, wPosgIdx;
        String wAdxEnd;
        CXtdRepHtmNode aObjTag;

        if (traceOn())
            traceWriteHtml("Begin ExtractTokenBloc", aStartHtml, 0);

        wStartIdx = aStartHtml;

        // Recherche la fin du tag d'ouverture : délimiteur suivi de '>'
        wAdxEnd = aAdxDelim + '>';
        // The opening tag ends at the delimiter found after adx= followed immediately by '>'. For
        // a double-quote delimiter this is "\">".
        wStopIdx = strFind(pHtmlSrc, wAdxEnd, wStartIdx);

        if ((wStopIdx >= 0) && (wStopIdx < aStopHtml)) {

            // Le contenu html commence après le tag d'ouverture
            wStartTagHtml = wStopIdx + wAdxEnd.length();
            aCtx.setStartTagxIdx(wStartTagHtml);

            // Extrait le tag d'ouverture complet
            wFirstTag = strExtract(pHtmlSrc, wStartIdx, wStartTagHtml
                    - wStartIdx);

            wStartIdx = wStartTagHtml;

            if (traceOn())
                traceWriteHtml(
                        "Début html après 1er tag", wStartIdx, 0);

            // Identifie le second tag : fin de token bloc
            wPosgIdx = strFind(wFirstTag, ":", 1);
            if (wPosgIdx != -1) {
                // Le tag contient des paramètres : sauf pour le token spécial
                // 'stamp', le tag de fin est la partie avant le premier ':'
                String wStamp = new StringBuilder(CXtdIdTokenSPE.SPE_STAMP.getStrId()).append(":").toString();
 
                // When the opening tag contains the stamp token id followed by ':', the closing
                // tag must repeat the opening tag exactly, parameters included.
                if (strFind(wFirstTag, wStamp, 1) != -1)
                     wSecondTag = wFirstTag;
                else 
                	wSecondTag = CXStringUtils.strLeft(wFirstTag, ":") + wAdxEnd; 
            }
            else
                // Sans paramètre, le tag de fin est identique au tag d'ouverture
                wSecondTag = wFirstTag;

            // Recherche le second tag
            wStopIdx = strFind(pHtmlSrc, wSecondTag, wStartIdx);

            if ((wStopIdx >= 0) && (wStopIdx < aStopHtml)) {
                // Second tag trouvé

                // Extrait les infos
                wToken = new CXtdParserTokenInfo(strExtract(wFirstTag, aAdxDelim, aAdxDelim));
                // The block content runs from just after the opening tag to the start of the
                // closing tag. Both tags are excluded.
                aObjTag = newNodeBlock(wToken, aCtx.getStartTagIdx(), wStopIdx
                        - aCtx.getStartTagIdx());

                if (aObjTag != null)
                {
                    // Token trouvé
                    aCtx.setStopTagxIdx(wStopIdx);
                    aCtx.setTagObject(aObjTag);
                    wStopIdx += wSecondTag.length();
                } else {
                    if (!wToken.isValid())
                        errorAdd(aStartHtml, aFather,
                                getRsrc(CXtdIdRsrc.msg_page_parse_token_emptyname));
                    else
                        errorAdd(
                                aStartHtml,
                                aFather,
                                getRsrc(CXtdIdRsrc.msg_page_parse_token_notfound,
                                        wToken.getRepTokenIdStr(),
                                        wToken.getFullName()));
                }
            } else {
                // Le second tag non trouvé
                // remonte le message d'erreur à l'utilisateur
                errorAdd(aStartHtml, aFather,
                        getRsrc(CXtdIdRsrc.msg_page_parse_tokenbloc_badseconddelim));
                // If the closing tag is missing, the returned index is just after the opening tag.
                wStopIdx = wStartIdx;
            }
        } else {
            // Pas de fin de tag d'ouverture
            // remonte le message d'erreur à l'utilisateur et recherche au char suivant
            errorAdd(aStartHtml, aFather,
                    getRsrc(CXtdIdRsrc.msg_page_parse_tokenbloc_nodelim));

            // Without the end of the opening tag, the returned index is one character after the
            // opener.
            wStopIdx = aStartHtml + 1;
        }
        return wStopIdx;
    }

    /**
     * Extrait un token de type attribut et crée le noeud correspondant.
     * <br>
     * Le token est contenu dans un tag html, typiquement du type
     * &lt;div adx="token" &gt;
     *
     * @param aStartHtml Index de début du tag html contenant l'attribut.
     * @param aStopHtml Index limite de fin du token.
     * @param aCtx contexte de parsing.
     * @param aFather le noeud père.
     * @param aTokenIdx Index de l'attribut adx.
     * @return la position de fin du token
     */
    protected int extractTokenAttribute(int aStartHtml, int aStopHtml, CXtdParseCtx aCtx,
            CXtdRepHtmNode aFather, int aTokenIdx) {
        int wStopIdx, wSave;
        String wTagHtml, wTagEnd, wMsg;
        CXtdParserTokenAttrib wToken;
        CXtdRepHtmNode aObjTag;

        wStopIdx = strFind(pHtmlSrc, HTML_TAG_END, aStartHtml);

        if (traceOn())
            traceWriteHtml("Begin ExtractTokenAttribut", aStartHtml, 0);

        // The '>' must come after the adx attribute. A '>' before it would close an earlier tag.
        if ((wStopIdx >= 0) && (wStopIdx < aStopHtml) && (wStopIdx > aTokenIdx)) {
            // Inclut le caractère de fin de tag
            wStopIdx++;
            wTagHtml = strExtract(pHtmlSrc, aStartHtml, wStopIdx - aStartHtml);
            // Newlines and tabs are flattened and the text is trimmed, so a tag split over several
            // lines reads as one line.
            wTagHtml = htmlRemoveBadChars(wTagHtml);
            wToken = CXtdParserTokenAttrib.newInstance(wTagHtml, pHandler);
            if (wToken.isValid()) {
                // Le token peut exiger un tag de fin
                wTagEnd = wToken.getTagEnd();
                if (wTagEnd != null) {
                    wSave = wStopIdx;
                    // The search for the end tag starts at the tag start, not after the opening
                    // tag. When it succeeds, the token's html covers the whole element, end tag
                    // included.
                    wStopIdx = strFind(pHtmlSrc, wTagEnd, aStartHtml);
                    if ((wStopIdx >= 0) && (wStopIdx < aStopHtml)) {
                        wStopIdx += wTagEnd.length();
                        wToken.setTagHtmlEnd(strExtract(pHtmlSrc, aStartHtml, wStopIdx - aStartHtml));
                    } else {
                        errorAdd(aTokenIdx, aFather,
                                getRsrc(CXtdIdRsrc.msg_page_parse_tokenattr_notagend, wTagEnd,
                                        wToken.getFullName()));
                        // Without an end tag only the opening tag is consumed, and the token is
                        // still created.
                        wStopIdx = wSave;
                    }
                }

                aObjTag = newNodeAttribute(wToken);
                if (aObjTag == null) {
                    if ((wToken.getFullName() != null) && !wToken.getFullName().isEmpty())
                        wMsg = getRsrc(CXtdIdRsrc.msg_page_parse_token_notfound,
                                wToken.getTokenInfo().getRepTokenIdStr(), wToken.getFullName());
                    else
                        wMsg = getRsrc(CXtdIdRsrc.msg_page_parse_token_emptyname);
                    errorAdd(aTokenIdx, aFather, wMsg);
                } else {
                    aCtx.setTagObject(aObjTag);
                }
            } else {
                errorAdd(aTokenIdx, aFather,
                        getRsrc(CXtdIdRsrc.msg_page_parse_tokenattr_bad));
            }
        } else {
            errorAdd(aTokenIdx, aFather,
                    getRsrc(CXtdIdRsrc.msg_page_parse_tokenattr_notenddelim));
            // Index returned when the tag has no usable '>'.
            wStopIdx = max(wStopIdx, aTokenIdx) + aStartHtml + 1;
        }
        return wStopIdx;
    }

    /**
     * Appelle la méthode du handler chargée de créer le noeud du token attribut.
     * @param aToken : token
     * @return Le noeud créé ou null (token attribut inconnu/inexistant)
     */
    protected CXtdRepHtmNode newNodeAttribute(CXtdParserTokenAttrib aToken) {

        CXtdRepHtmNode wResult;

        wResult = pHandler.parseHdlNewTokenAttribut(aToken);

        if (traceOn())
            if (wResult != null)
                traceWrite("Extract token attribut Ok  - "
                        + aToken.descrToString());
            else
                traceWriteIndent("!!! NewHtmlNodeAttribut KO - Check html syntax - Unknown HtmlTag  - "
                        + aToken.descrToString()
                        + " - Html="
                        + aToken.getTagHtml());
        return wResult;
    }

    /**
     * Appelle la méthode du handler chargée de créer le noeud du token bloc
     * avec le code html contenu dans le bloc.
     * @param aTag information de token.
     * @param aStartHtml Index de début de bloc HTML.
     * @param aLengthHtml Longueur du bloc HTML.
     * @return Le noeud créé, 'null' si l'objet n'est pas trouvé.
     */
    protected CXtdRepHtmNode newNodeBlock(CXtdParserTokenInfo aTag, int aStartHtml,
            int aLengthHtml) {
        String wHtmlSource;
        CXtdRepHtmNode wResult;

        // La source du bloc
        if (aLengthHtml > 0)
            wHtmlSource = strExtract(pHtmlSrc, aStartHtml, aLengthHtml);
        else
            wHtmlSource = CXtdRepHtmParser.EMPTY_STR;

        wResult = pHandler.parseHdlNewTokenBlock(aTag, wHtmlSource);

        if (traceOn()) {
            if (wResult != null)
                traceWrite("Extract token bloc Ok  - " + aTag.descrToString());
            else
                traceWriteIndent("!!! NewHtmlNodeBlock KO "
                        + "- Check html syntax -Name/Classe unknown   - "
                        + aTag.descrToString());
        }
        return wResult;
    }

    /**
     * Vérifie la validité des délimiteurs du token en cours de recherche.
     * <ul>
     * <li>Le délimiteur ouvrant doit être une simple quote ou une double quote.</li>
     * <li>Le délimiteur fermant doit être trouvé avant la limite de parsing.</li>
     * <li>Pour un token attribut, aucun caractère '&lt;' ou '&gt;' ne doit se
     * trouver entre les deux délimiteurs.</li>
     * </ul>
     * S'il y a un problème un message d'erreur est émis
     * @param aIsTokenBloc token de type Bloc (sinon Attribut)
     * @param aStartAdx position du début du token
     * @param aStopHtml position limite de parsing
     * @param aFather le noeud père
     * @param aTokenIdx position du token pour le message d'erreur
     *
     * @return true si les délimiteurs sont corrects
     */
    protected boolean checkTokenDelimiters(boolean aIsTokenBloc, int aStartAdx,
            int aStopHtml, CXtdRepHtmNode aFather, int aTokenIdx) {
        String wError, wDelim;
        int wStartTok, wEndTok;
        boolean wResult;

        // initialise
        wError = null;
        wResult = false;

        // Le délimiteur ouvrant
        wStartTok = aStartAdx + CXtdRepHtmParser.ADX_BEGIN.length();
        wDelim = strExtract(pHtmlSrc, wStartTok, 1);
        if ((wDelim.equals("\"")) || (wDelim.equals("'"))) {
            // Trouve l'autre délimiteur
            wEndTok = strFind(pHtmlSrc, wDelim, wStartTok + 1);
            // The closing quote must lie before the parse limit.
            if (wEndTok < aStopHtml) {
                if (aIsTokenBloc)
                    // Token bloc pas de contraintes
                    wResult = true;
                else {
                    // Il ne doit pas y avoir de '>' ni de '<' à l'intérieur des
                    // 2 délimiteurs
                    if (strFind(pHtmlSrc, CXtdRepHtmParser.HTML_TAG_END, wStartTok) > wEndTok) {
                        wResult = (strFind(pHtmlSrc, "<", wStartTok) > wEndTok);
                    }
                    if (!wResult)
                        wError = getRsrc(CXtdIdRsrc.msg_page_parse_tokenadx_badchar);
                }
            } else
                wError = getRsrc(CXtdIdRsrc.msg_page_parse_tokenadx_badend,
                        wDelim);
        } else
            wError = getRsrc(CXtdIdRsrc.msg_page_parse_tokenadx_badsyntax);

        if (wError != null)
            errorAdd(aTokenIdx, aFather, wError);

        return wResult;
    }

    /**
     * Ajoute le noeud dans l'arbre.<br>
     * La méthode appelle le pré-traitement du handler
     * (parseHdlDoBeforeAddNode) : si un message autre que null est reçu, une
     * erreur est générée sauf s'il s'agit déjà d'un noeud d'erreur.<br>
     * <br>
     * Le nouveau noeud est ajouté comme enfant si le père l'accepte.
     * <br>
     * Le post-traitement est ensuite appelé par la méthode du handler
     * parseHdlDoAfterAddNode.
     * @param aObject L'objet à ajouter.
     * @param aFather le noeud père
     * @param aIsErrorNode Si true, l'erreur retournée par le pré-traitement est ignorée.
     * @param aPosLine position de l'erreur
     * @param aStartTokenIdx Index de départ du token posant l'erreur
     * @return le noeud passé en paramètre
     */
    protected CXtdRepHtmNode addNode(CXtdRepHtmNode aObject, CXtdRepHtmNode aFather,
            boolean aIsErrorNode, int aPosLine, int aStartTokenIdx) {
        CXtdRepHtmNode wResult;
        String wError;

        wResult = aObject;

        if (aObject != null) {
            // Pré-traitement du handler
            wError = pHandler.parseHdlDoBeforeAddNode(aObject, aFather);

            // Hors noeud d'erreur
            if (!aIsErrorNode) {
                // Une erreur est survenue ?
                if (wError != null)
                    errorAdd(aStartTokenIdx, aFather, wError );
            }

            // A node the father refuses is left out of the tree. The post-hook still runs and the
            // node is still returned.
            if (aFather.acceptChild(aObject))
                aFather.appendChild(aObject);
            else if (traceOn())
                traceWarning("Node[" + aFather.xtdIdGet()
                        + "] do not accept node[" + aObject.xtdIdGet()
                        + "] as child");

            // Post-traitement du handler
            pHandler.parseHdlDoAfterAddNode(aObject, aFather);
        }

        return wResult;
    }

    /**
     * Ajoute du code html sous le noeud père.
     * <br><br>
     * Pour du html standard, si le père a déjà des enfants, le code est
     * ajouté après le dernier enfant ; sinon un nouveau noeud html est créé.
     * Pour un tag html, un noeud tag est créé par le handler.
     * @param aTagName Le nom du tag html (ou {@link #HTML_NODE_STD}).
     * @param aHtml le code html à ajouter.
     * @param aFather le noeud père
     * @param aPosStartAdx position du token précédent
     *                     relative au code html de la page.
     */
    protected void htmlTagAddNode(CXtdId aTagName, String aHtml, CXtdRepHtmNode aFather,
            int aPosStartAdx) {
        CXtdRepHtmNode wNode;

        if (aHtml.length() > 0) {
            if (aTagName.equals(CXtdRepHtmParser.HTML_NODE_STD)) {
                // Plain html is merged into the node after the last child instead of creating a
                // new node. A new html node is created only under a father with no children yet.
                if (aFather.hasChildNodes()) {
                    wNode = aFather.hasChildNodes() ? aFather.getLastChild() :
                            aFather;

                    if (traceOn())
                        traceWriteIndent("Add HtmlAfter - Node[" +
                                wNode.xtdIdGet() + "]");

                    // Ajoute le code html après le noeud
                    pHandler.parseHdlAddHtmlAfter(aHtml, wNode);
                } else {
                    if (traceOn())
                        traceWriteIndent("New node html");

                    // Crée le nouveau noeud
                    wNode = pHandler.parseHdlNewHtmlNode(aHtml);

                    if (wNode != null) {
                        addNode(wNode, aFather, false, 0, aPosStartAdx);
                    }
                }
            } else {
                if (traceOn())
                    traceWriteIndent("New node tag html " + aTagName);

                // Crée/ajoute le nouveau tag
                wNode = pHandler.parseHdlNewTagHtml(aTagName, aHtml);

                if (wNode != null) {
                    addNode(wNode, aFather, false, 0, aPosStartAdx);
                }
            }
        } else {
            if (traceOn())
                traceWriteIndent("AddNodeHtml : Pas d'ajout car source Html vide");
        }
    }

    /**
     * Extrait les balises Html connues (liste de {@link CXtdIdTagHtml}) et
     * ajoute un noeud pour chaque tag et pour le code html qui le précède.
     * <p>La méthode est appelée récursivement sur le code situé après le tag trouvé.
     * @param aStartHtml Index de départ du bloc Html.
     * @param aStopHtml Index de fin du bloc Html.
     * @param aSourceTagHtml le code html à analyser.
     * @param aFather Le noeud père.
     * @param aPosStartAdx position du token précédent
     */
    protected void htmlTagParse(int aStartHtml, int aStopHtml, String aSourceTagHtml,
            CXtdRepHtmNode aFather, int aPosStartAdx) {
        int wStart, wStop, wIdx, wFoundIdx, wEndIdx;
        String wContent;
        CXtdId wTag;
        CXtdIdTagHtml wTagRead;

        if (aStopHtml - aStartHtml > 0) {
            // Recherche le premier tag html connu
            wStart = 0;
            wStop = 0;
            wTag = null;
            wIdx = 0;
            // Keeps the known tag that occurs earliest in the range. On equal positions the first
            // one in the list wins, because the comparison is strict.
            while (wIdx < CXtdIdTagHtml.tagHtmlListSize()) {
                wTagRead = CXtdIdTagHtml.tagHtmlListGet(wIdx);

                if (wTagRead != null) {
                    wFoundIdx = CXtdStringUtils.inStr(aStartHtml, aSourceTagHtml, wTagRead
                            .getStrId());
                    if ((wFoundIdx >= 0) && (wFoundIdx < aStopHtml)
                            && ((wTag == null) || (wFoundIdx < wStart))) {
                        wEndIdx = CXtdStringUtils.inStr(wFoundIdx, aSourceTagHtml, HTML_TAG_END);

                        // A tag start counts only if its '>' is also inside the range.
                        if ((wEndIdx >= 0) && (wEndIdx < aStopHtml)) {
                            // la fin de tag d'ouverture
                            wStart = wFoundIdx;
                            // Set one past '>' so the tag node contains its closing bracket.
                            wStop = wEndIdx + 1;

                            wTag = wTagRead;
                        }
                    }
                }
                wIdx++;
            }
            if (wTag != null) {
                // Une balise trouvée

                // Ajoute le code html précédent sous forme de Node Html (Html standard)
                // sous le noeud père
                wContent = CXtdStringUtils.mid(aSourceTagHtml, aStartHtml, wStart
                        - aStartHtml);

                htmlTagAddNode(HTML_NODE_STD, wContent, aFather, aPosStartAdx);

                // Ajoute la balise sous forme de noeud tag html
                wContent = CXtdStringUtils.mid(aSourceTagHtml, wStart, wStop - wStart);

                htmlTagAddNode(wTag, wContent, aFather, aPosStartAdx);

                if (traceOn()) {
                    traceWrite("");
                    traceWriteIndent("Extract tag html " +
                            wTag + " OK");
                }

                // Analyse la suite du code
                htmlTagParse(wStop, aStopHtml, aSourceTagHtml,
                        aFather, aPosStartAdx);
            } else {
                // Aucune balise trouvée : ajout du bloc comme code html
                wContent = CXtdStringUtils.mid(aSourceTagHtml, aStartHtml, aStopHtml -
                        aStartHtml);
                htmlTagAddNode(HTML_NODE_STD, wContent, aFather, aPosStartAdx);
            }
        }
    }

    /**
     * Ajoute un noeud d'erreur sous le noeud père.<br>
     * Le noeud est fourni par le handler ; s'il est null, rien n'est ajouté.
     * @param aStartTokenIdx Index de départ du token posant l'erreur
     * @param aFather le noeud père
     * @param aMessage le message d'erreur
     */
    public void errorAdd(int aStartTokenIdx, CXtdRepHtmNode aFather, String aMessage) {
        CXtdRepHtmNode wNode;
        int wLinePos, wCharPos, wPos, wLastEol, wStart;
        String wHtml;

        wHtml = null;
        if ((aStartTokenIdx >= 0) && (aStartTokenIdx < pHtmlSrc.length())) {
            // Context snippet of up to 60 characters, starting 30 before the error. An error at
            // 100 shows 70..129, and one at 10 starts at 0.
            wStart = max(aStartTokenIdx - 30, 0);
            wHtml = strExtract(pHtmlSrc, wStart, 60);
        }

        if (traceOn())
            traceWrite("!! Parser error : " + aMessage);

        // Comptabilise
        pNbErrors++;

        // calcule la position de l'erreur (ligne et colonne)
        wLinePos = 1;
        wCharPos = 0;
        // Line and column refer to the source after comment removal, not to the text as written.
        wPos = strFind(pHtmlSrc, CXtdRepHtmParser.EOL, 1);

        wLastEol = 1;
        while ((wPos < aStartTokenIdx) && (wPos >= 0)) {
            // On repart après le caractère trouvé
            wPos++;
            wLinePos++;
            wLastEol = wPos;
            wPos = strFind(pHtmlSrc, CXtdRepHtmParser.EOL, wPos);
        }

        wCharPos = aStartTokenIdx - wLastEol + 1;

        // Ajoute un noeud erreur
        wNode = pHandler.parseHdlNewError(pNbErrors, wLinePos, wCharPos, aMessage,
                wHtml);
        if (wNode != null)
            addNode(wNode, aFather, true, aStartTokenIdx, aStartTokenIdx);
    }

    /**
     * Ecrit le code html dans la trace. Le code écrit est réduit à 200 chars
     * @param aMsg Texte précédent code html.
     * @param aStart Position de début.
     * @param aStop Position fin de code.
     */
    protected void traceWriteHtml(String aMsg, int aStart, int aStop) {
        int wLength;

        if (traceOn()) {
            int STR_LENGTH = 200;

            // A stop of 0 or less means the end is open, and 200 characters from aStart are shown.
            if (aStop <= 0)
                // Extrait 200 caractères
                traceWriteIndent(aMsg
                        + " : "
                        + traceCheckString(strExtract(pHtmlSrc, aStart,
                                STR_LENGTH)));
            else {
                wLength = aStop - aStart;
                if (wLength < STR_LENGTH)
                    // Extrait toute la zone
                    traceWriteIndent(aMsg
                            + " : "
                            + traceCheckString(strExtract(pHtmlSrc, aStart,
                                    wLength)));
                else {
                    // Extrait le début et la fin
                    traceWriteIndent(aMsg
                            + " : "
                            + traceCheckString(strExtract(pHtmlSrc, aStart,
                                    STR_LENGTH / 2)));
                    traceWriteIndent(aMsg
                            + " : "
                            + traceCheckString(strExtract(pHtmlSrc, aStop
                                    - STR_LENGTH / 2, STR_LENGTH / 2)));
                }
            }
        }
    }

    /**
     * Ecrit dans la trace un string indenté selon le niveau de parsing.
     * @param aStr Le string à afficher.
     */
    protected void traceWriteIndent(String aStr) {
        if (traceOn())
            traceWrite(CXStringUtils.strFromChar('+', pLogLevel ) + traceCheckString(aStr));
    }

    /**
     * Remplace les chars de contrôle dans la chaîne de trace.
     * @param aStr Le string à tracer.
     * @return Le string avec CR, LF et TAB remplacés, ou "%Empty%" si vide ou null.
     */
    public String traceCheckString(String aStr) {
        final char ACC_A = 0x00A9;
        final char ACC_O = 0x00AE;
        final char ACC_E = 0x00A6;

        String wResult;

        wResult = "%Empty%";
        // CR, LF and TAB are swapped for fixed substitute characters so one trace entry stays on
        // one line.
        if ((aStr != null) && (aStr.length() != 0))
            wResult = aStr.replace('\r', ACC_A).replace('\n', ACC_O)
                    .replace('\t', ACC_E);

        return wResult;
    }

    /**
     * Ajoute un message d'alerte à l'utilisateur
     * Le message est déporté au handler.
     * @param aMsg Id du message
     * @param aParams Paramètres optionnels du message
     */
    public void addUserWarning(CXtdIdRsrc aMsg, Object... aParams){
        pHandler.parseHdlAddWarning(aMsg, aParams);
    }

    /**
     * Surcharge de l'état ON/OFF de trace.
     * La trace du parser (fournie par le handler) et la trace de l'objet
     * session doivent être activées.
     */
    @Override
    public boolean traceOn(){
        // Tracing needs both the handler flag, read once in the constructor, and the session
        // trace.
        return pParseTraceOn && super.traceOn();
    }

    /**
     * Recherche un texte dans une chaine depuis le début.
     * @param aSrc La source à rechercher.
     * @param aWhat Le texte à rechercher.
     * @return L'index si trouvé, sinon -1.
     */
    protected int strFind(String aSrc, String aWhat) {
        return CXtdStringUtils.strFind(aSrc, aWhat, 0);
    }

    /**
     * Recherche un texte dans une chaine depuis une position.
     * @param aSrc La source à rechercher.
     * @param aWhat Le texte à rechercher.
     * @param aFrom la position de départ de recherche.
     * @return L'index si trouvé, sinon -1.
     */
    protected int strFind(String aSrc, String aWhat, int aFrom) {
        return CXtdStringUtils.strFind(aSrc, aWhat, aFrom, false);
    }

    /**
     * Extrait une portion de la chaine depuis une position.<br>
     * @param aSrc La source à exploiter.
     * @param aFrom Position de départ d'extraction.
     * @return La chaine extraite ou vide
     */
    public String strExtract(String aSrc, int aFrom) {
        return CXtdStringUtils.strExtract(aSrc,aFrom, aSrc.length());
    }

    /**
     * Extrait une portion de la chaine.<br>
     * @param aSrc La source à exploiter.
     * @param aFrom Position de départ d'extraction.
     * @param aLen Longueur à extraire.
     * @return La chaine extraite ou vide
     */
    public String strExtract(String aSrc, int aFrom, int aLen) {
        return CXtdStringUtils.strExtract(aSrc, aFrom, aLen);
    }

    /**
     * Recherche la présence du début de bloc '<!' juste avant la position
     * donnée.<br><br>
     *
     * Token bloc ?   :   '<!adx='
     * Token attribut ?   :   '[space]adx='
     *
     * @param aFrom position du token
     * @return 'true' si Token bloc, sinon 'false'
     */
    public boolean srcFindBackBeginTokenBloc(int aFrom) {
        int wFrom = aFrom - 1;
        // The "<!" opener must end right before ADX_BEGIN. The backward search is limited to the
        // few characters before the match.
        return CXtdStringUtils.srcFindBack(pHtmlSrc, TOK_BLOC_BEGIN, wFrom
                - TOK_BLOC_BEGIN_LEN, wFrom, false) != -1;
    }

    /**
     * Recherche en arrière dans la source le début de tag html le plus proche.<br>
     * @param aStopIdx Index limite de la recherche.
     * @param aStartIdx Index de départ de la recherche.
     * @return la position du début de tag ou -1.
     */
    protected int srcFindBackBeginHtmlTag(int aStopIdx, int aStartIdx) {
        // aStopIdx is the lower bound and aStartIdx the point where the backward search starts.
        return CXtdStringUtils.srcFindBack(pHtmlSrc,HTML_TAG_BEGIN, aStopIdx,
                aStartIdx, false);
    }

    /**
     * Extrait la partie de la chaine située entre deux strings.<br>
     * @param aSrc La source à exploiter.
     * @param aFrom le string de début
     * @param aTo le string de fin
     * @return La chaine extraite
     */
    public String strExtract(String aSrc, String aFrom, String aTo) {
        return CXtdStringUtils.strExtract(aSrc, aFrom, aTo);
    }

    /**
     * Met le string en minuscule après suppression des espaces
     * @param aStr le string
     * @return le string
     */
    protected static String toLower(String aStr) {
        // Returns null for null rather than failing.
        return (aStr == null ? null : aStr.trim().toLowerCase());
    }

    /**
     * Supprime les commentaires html.
     * Appelle la méthode récurrente
     *
     * @param aSrc Le source initial
     * @return La source sans commentaire.
     */
    private static String removeComments(String aSrc) {
        return removeComments(aSrc, 0, new StringBuilder()).toString();
    }

    /**
     * Supprime les commentaires html. La source est analysée
     * depuis aStartIdx jusqu'à la fin. Le code situé avant chaque
     * commentaire '<!--' ... '-->' est ajouté au StringBuilder.
     * Un commentaire non fermé est conservé.
     *
     * @param aSrc Le source initial
     * @param aStartIdx l'index de départ d'analyse
     * @param aSb Le builder recevant le résultat
     *
     * @return Le builder avec le résultat
     */
    private static StringBuilder removeComments(String aSrc, int aStartIdx,
            StringBuilder aSb) {
        int wStart;

        wStart = aSrc.indexOf(HTML_COMMENT_START, aStartIdx);

        if (wStart != -1) {
            int wStop;
            // The search for "-->" starts at the comment's own start, so "<!-->" counts as a
            // complete comment.
            wStop = aSrc.indexOf(HTML_COMMENT_STOP, wStart);
            // An unclosed comment is kept, together with everything after it, by the final append.
            if (wStop != -1) {
                // Each closed comment adds one level of recursion.
                return removeComments(aSrc, wStop + HTML_COMMENT_STOP.length(),
                        aSb.append(aSrc.substring(aStartIdx, wStart)));
            }
        }

        return aSb.append(aSrc.substring(aStartIdx));
    }

    /**
     * Remplace les retours à la ligne et tabulations par des espaces.
     * @param aHtmlSource à effectuer les substitutions.
     * @return Le string corrigé, sans espaces de début et de fin.
     */
    public static String htmlRemoveBadChars(String aHtmlSource) {
        char wChar;
        StringBuilder wBuff;

        // Remplace tout retour de ligne (0x0A), retour charriot (0x0D) ou tabulation
        // par un espace
        wBuff = new StringBuilder();
        for (int wIdx = 0; wIdx < aHtmlSource.length(); wIdx++) {
            wChar = aHtmlSource.charAt(wIdx);
            if ((wChar == '\r') || ((wChar == '\t')) || (wChar == '\n')) {
                wBuff.append(' ');
            } else {
                wBuff.append(wChar);
            }
        }

        // trim also drops leading and trailing spaces and other control characters, not just the
        // replaced ones.
        return wBuff.toString().trim();
    }
}
