/*
 * Acts as the root of the page build tree: it renders a parsed HTML document by sending the
 * surrounding text and then its children, writing no tag of its own. As children register,
 * domAddChild indexes block nodes by id, remembers the main and background blocks, files HTML tag
 * nodes in a CXtdHtmBuildListTag and gathers extra JavaScript builders. During rendering it keeps
 * a stack of data contexts. Each build resets that stack to a session context. dataCtxCptOpen,
 * dataCtxCptIncr and dataCtxCptClose push, advance and pop contexts. dataCtxGetTagIdSuffix turns
 * the stack into a suffix for tag identifiers.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.page.parser.CXtdRepHtmDom;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdIdBlock;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMapValId;
import xtend.util.list.CXtdStackLifo;

public class CXtdHtmBuildDom extends CXtdHtmBuildNode<CXtdRepHtmDom> {

	/**
	 * Letter ids start at 'A', and PREFIX_ID heads every top-level context id, so the first one
	 * reads "XA".
	 */
	private static final Character FIRST_ID = new Character('A');
	private static final String PREFIX_ID = "X";

	/**
	 * Identifiant d'un contexte de boucle : une lettre de A à Z, puis
	 * la lettre Z suivie d'un indice numérique une fois Z atteint.
	 */
	public class CXtdDataCtxId {
		private Character pChar = FIRST_ID;
		private int pIdx = -1;

		/**
		 * Steps the letter up to 'Z', then keeps 'Z' and counts an index. After 25 calls the id is
		 * "Z", the 26th gives "Z0" and the 27th gives "Z1".
		 */
		public void incr(){
			if (pChar.charValue() < 'Z'){
				pChar = new Character((char)(pChar.charValue() + 1));
			}else{
				pIdx = pIdx < 0 ? 0 : pIdx + 1;
			}
		}

		@Override
		public String toString(){
			return pIdx < 0 ? pChar.toString() : pChar + String.valueOf(pIdx);
		}
	}

	/**
	 * Represents one level of the data-context stack: a letter id under its parent's full id, the
	 * block it belongs to, how many objects it shows per page and which object it is at.
	 */
	public class CXtdHtmBuildDataCtx {

		private String pParentId = null;

		private CXtdIdBlock pBLCId = null;

		private CXtdDataCtxId pCtxCharId = null;

		/**
		 * Created on the first getChildCtxId call and advanced by each later call, so successive
		 * children of one context get A, B, C under the same parent id.
		 */
		private CXtdDataCtxId pChildCtxId = null;

		/**
		 * A value of -1 means no object has been counted yet; getCtxObjectIdx reads it as 0, and
		 * descrToString omits it.
		 */
		private int pCtxObjectIdx = -1;

		private int pNbObjectsPerPage = 0;

		/**
		 * Constructeur
		 *
		 * @param aBLCId
		 * @param aCtxId
		 * @param aNbObjectsPerPage
		 */
		public CXtdHtmBuildDataCtx(CXtdIdBlock aBLCId, CXtdDataCtxId aCtxId,int aNbObjectsPerPage) {
			// Top-level contexts use PREFIX_ID as their parent, so id "A" gives getCtxId "XA".
			this(aCtxId, PREFIX_ID, aBLCId,aNbObjectsPerPage);
		}

		/**
		 * Constructeur
		 *
		 * @param aCtxId
		 * @param aParentId
		 * @param aBLCId
		 * @param aNbObjectsPerPage
		 */
		private CXtdHtmBuildDataCtx(CXtdDataCtxId aCtxId, String aParentId, CXtdIdBlock aBLCId, int aNbObjectsPerPage) {
			pCtxCharId = aCtxId;
			pBLCId = aBLCId;
			pParentId = aParentId;
			pNbObjectsPerPage =aNbObjectsPerPage;
		}

		public CXtdIdBlock getBLCId() {
			return pBLCId;
		}

		/**
		 * Retourne l'identifiant du contexte d'exécution.
		 */
		public String getCtxId() {
			// Concatenates the parent's full id and this letter id. Child "B" under "XA" gives
			// "XAB", so ids grow by one letter per nesting level.
			StringBuilder wSb = new StringBuilder();
			if (pParentId!=null){
				wSb.append(pParentId);
			}
			wSb.append(pCtxCharId);
			return wSb.toString();
		}

		public int getNbObjectsPerPage() {
			return pNbObjectsPerPage;
		}

		public CXtdDataCtxId getChildCtxId() {
			// The first call yields a fresh "A"; later calls advance that same object and return
			// it.
			if (pChildCtxId == null){
				pChildCtxId = new CXtdDataCtxId();
			}else{
				pChildCtxId.incr();
			}

			return pChildCtxId;
		}

		public CXtdHtmBuildDataCtx getChildCtx(CXtdIdBlock aBLCId, int aNbObjectsPerPage){
			return new CXtdHtmBuildDataCtx(getChildCtxId(), getCtxId(), aBLCId,aNbObjectsPerPage);
		}

		public int getCtxObjectIdx() {
			// Reads 0 both before and after the first incr: -1 maps to 0, and the first incr sets
			// 0. The second incr gives 1.
			return pCtxObjectIdx < 0 ? 0 : pCtxObjectIdx;
		}

		public void incr() {
			if (pCtxObjectIdx < 0){
				pCtxObjectIdx = 0;
			}else{
				pCtxObjectIdx ++;
			}
		}

		/**
		 * Builds trace text. Id "XAB" at object 2 gives "XAB2[" followed by the block id and "]";
		 * before any incr the index is left out.
		 */
		public String descrToString(){
			StringBuilder wTmp = new StringBuilder();
			wTmp.append(getCtxId());
			if (pCtxObjectIdx >= 0){
				wTmp.append(pCtxObjectIdx);
			}
			wTmp.append('[');
			wTmp.append(pBLCId.xtdIdGetStr());
			wTmp.append(']');
			return wTmp.toString();
		}
	}

	/**
	 * Holds the non-context blocks registered through domAddChild, keyed by their id.
	 */
	private CXtdMapValId<CXtdHtmBuildAdxBLC> pBlockInitList = new CXtdMapValId<CXtdHtmBuildAdxBLC>();
	private CXtdHtmBuildListTag pHtmlTagList = new CXtdHtmBuildListTag();
	private CXtdHtmBuildAdxBLC pMainBLC = null;
	private CXtdHtmBuildAdxBLC pBackgroundBLC = null;

	/**
	 * Created on the first additionalJSAdd and left null while no builder has been added.
	 */
	private CXtdList<IXtdHtmlBuildJSBuilder> pAdditonnalJS = null;
	/**
	 * Holds the open data contexts, innermost on top. After dataCtxCptReset, the session context
	 * lies at its base.
	 */
	private CXtdStackLifo<CXtdHtmBuildDataCtx> pDataCtxStack = new CXtdStackLifo<CXtdHtmBuildDataCtx>();
	/**
	 * Supplies letter ids for contexts opened on an empty stack; dataCtxCptReset sets it back to
	 * null.
	 */
	private CXtdDataCtxId pDataCtxId = null;
	private boolean pIsErrorPage = false;

	/**
	 * Constructeur de la classe.
	 *
	 * @param aCreator
	 * @param aNode
	 */
	public CXtdHtmBuildDom(CXtdSessObject aCreator, CXtdRepHtmDom aNode) {
		super(aCreator, aNode);
	}

	@Override
	public void destroy() {
		super.destroy();
		pBlockInitList.clear();
		pHtmlTagList.clear();
		pMainBLC = null;
		pBackgroundBLC = null;
		pDataCtxStack.clear();
		if(pAdditonnalJS!=null) pAdditonnalJS.clear();
	}

	public void additionalJSAdd(IXtdHtmlBuildJSBuilder aObject){
		if (aObject != null){
			if(pAdditonnalJS==null) {
				pAdditonnalJS = new CXtdList<IXtdHtmlBuildJSBuilder>();
			}
			pAdditonnalJS.add(aObject);
		}
	}

	public String additionalJSGet(){
		// With no builders the result is null rather than an empty string. Otherwise each
		// builder's script is wrapped in newlines.
		if (pAdditonnalJS == null || pAdditonnalJS.isEmpty()){
			return null;
		}
		StringBuilder wSb = new StringBuilder();
		for (IXtdHtmlBuildJSBuilder xJS : pAdditonnalJS.getList()) {
			wSb.append('\n');
			wSb.append(xJS.toJS());
			wSb.append('\n');
		}
		return wSb.toString();
	}

	public CXtdHtmBuildAdxBLC getMainBLC() {
		return pMainBLC;
	}

	public CXtdHtmBuildAdxBLC getBackgroundBLC() {
		return pBackgroundBLC;
	}

	public void domAddChild(CXtdHtmBuildNode aNode){
		if (aNode != null){
			if (aNode.isNodeBLC()){
				CXtdHtmBuildAdxBLC wBlock = (CXtdHtmBuildAdxBLC)aNode;
				// Context blocks are neither indexed nor taken as main or background. isMain is
				// tested first, so a block flagged as both main and background is stored only as
				// main.
				if (!wBlock.isBLCCtx()){
					if (wBlock.isMain()){
						pMainBLC = wBlock;
					}else if (wBlock.isIsBackground()){
						pBackgroundBLC = wBlock;
					}
					pBlockInitList.put((CXtdHtmBuildAdxBLC)aNode);
				}
			}else if (aNode.isNodeTagHtml()){
				pHtmlTagList.put(aNode);
			}
			// Any node kind, not only blocks or tags, may contribute a JavaScript builder here.
			if (aNode.jsAddAdditional()){
				additionalJSAdd(aNode.jsGetBuilder());
			}
		}
	}

	public void domRemoveChild(CXtdHtmBuildNode aNode){
		if (aNode != null){
			if (aNode.isNodeBLC()){
				pBlockInitList.remove(aNode);
			}else if (aNode.isNodeTagHtml()){
				pHtmlTagList.remove(aNode);
			}
		}
	}

	public CXtdMapValId<CXtdHtmBuildAdxBLC> getBlockInitList(){
		return pBlockInitList;
	}

	public CXtdHtmBuildListTag getHtmlTagList() {
		return pHtmlTagList;
	}

	@Override
	protected void buildHtmlBefore(CXtdHttpResponse aBuf) {
		super.buildHtmlBefore(aBuf);
		// Resetting right after the before-text makes every build start again from the session
		// context "XA".
		dataCtxCptReset();
	}

	public CXtdHttpResponse buildHtml(CXtdHttpResponse aBuf,boolean aIsErrorPage) throws CXtdExceptAgt {
		// The flag stays set after the build returns; isErrorPage reads it during the traversal.
		pIsErrorPage = aIsErrorPage;
		return super.buildHtml(aBuf);
	}

	@Override
	protected boolean computeHtml(CXtdHttpResponse aBuff) throws CXtdExceptAgt {
		// la dom n'a pas de balise specifique.

		return true;
	}

	protected boolean isErrorPage(){
		return pIsErrorPage;
	}

	/**
	 * On an empty stack a new top-level letter is taken (A, then B). Otherwise the new context is
	 * the next child of the innermost one. After a reset the stack holds "XA", so the first block
	 * opened becomes "XAA", and one opened after it closes becomes "XAB".
	 */
	protected CXtdHtmBuildDataCtx dataCtxCptOpen(CXtdIdBlock aBLCId, int aNbObjectsPerPage) {
		CXtdHtmBuildDataCtx wCurrent = pDataCtxStack.peek();
		if (wCurrent==null){
			if (pDataCtxId == null){
				pDataCtxId = new CXtdDataCtxId();
			}else{
				pDataCtxId.incr();
			}
			wCurrent = new CXtdHtmBuildDataCtx(aBLCId, pDataCtxId,aNbObjectsPerPage);
		}else{
			wCurrent = wCurrent.getChildCtx(aBLCId, aNbObjectsPerPage);
		}
		pDataCtxStack.push(wCurrent);
		traceWrite("DataCtx push - [" + wCurrent.descrToString() + "]");
		return wCurrent;
	}

	protected void dataCtxCptIncr() {
		CXtdHtmBuildDataCtx wCurrent = pDataCtxStack.peek();
		// A missing context is only traced as a warning; nothing is thrown.
		if (wCurrent == null){
			traceWarning("Bad dataCtx stack - No context found");
		}else{
			wCurrent.incr();
			traceWrite("DataCtx Incr - [" + wCurrent.descrToString() + "]");
		}
	}

	protected void dataCtxCptClose() {
		CXtdHtmBuildDataCtx wCtx = pDataCtxStack.pop();
		if (wCtx != null){
			traceWrite("DataCtx pop - [" + wCtx.descrToString() + "]");
		}

	}

	protected CXtdHtmBuildDataCtx dataCtxPeek(){
		return pDataCtxStack.peek();
	}

	/**
	 * Réinitialise le contexte de traitement des données
	 */
	protected void dataCtxCptReset() {
		pDataCtxId = null;
		pDataCtxStack.clear();
		// The session context shows one object per page, so it never adds to
		// dataCtxGetTagIdSuffix.
		dataCtxCptOpen(CXtdIdBlock.XTD_BLK_SESS,1);
	}

	public String dataCtxGetTagIdSuffix(String aPrefix){
		// An empty stack yields "" and drops the prefix as well.
		if (pDataCtxStack.isEmpty()){
			return "";
		}
		StringBuilder wSB = new StringBuilder();
		if (aPrefix!=null){
			wSB.append(aPrefix);
		}
		int wSize = pDataCtxStack.size();

		for (int rank = wSize; rank > 0; rank--) {
			CXtdHtmBuildDataCtx wCtx = pDataCtxStack.getIdx(rank - 1);
			// Only contexts showing more than one object per page add "_" plus their 1-based
			// object index. Prefix "row" with one such context at index 2 gives "row_3".
			if (wCtx.getNbObjectsPerPage()>1){
				wSB.append('_').append(wCtx.getCtxObjectIdx()+1);
			}
		}
		return wSB.toString();
	}

	/** --------------------------------------------------------------------------------
	 * treeDescrToString
	 *
	 * Reconstitue l'arbre hiérarchique
	 *
	 * ----------------------------------------------------------------------------- */
	public String treeDescrToString() {
		return this.getRepNode().treeDescrToStringBuilder().toString();
	}

	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}

}
