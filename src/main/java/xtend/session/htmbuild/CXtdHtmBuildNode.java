/*
 * Forms the base of the page build tree. Each build node wraps one parsed HTML node and reaches
 * its parent, children, siblings and document through the parsed nodes' process objects. buildHtml
 * renders a node by sending the parsed text placed before it, then, if computeHtml returns true,
 * the children in sibling order, and finally the text placed after it. Subclasses override
 * computeHtml to emit their own markup and to decide whether their children are rendered. Errors
 * and warnings are reported with the node's id appended.
 */
package xtend.session.htmbuild;

import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNode;
import xtend.server.rsrcxtend.page.parser.CXtdRepHtmNodeAdx;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamToken;
import xtend.session.CXtdSessObject;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.http.CXtdHttpResponse;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.IXtdId;

public abstract class CXtdHtmBuildNode<ClassNode extends CXtdRepHtmNode> extends CXtdSessObject  implements IXtdId<CXtdId> {

	/**
	 * Set to null by destroy. The id, text and kind accessors then fall back to "", false or
	 * EMPTY_ID, while the navigation methods expect it to be set.
	 */
	private ClassNode pRepNode = null;

	/**
	 * Constructeur de la classe.
	 *
	 * @param aCreator
	 * @param aNode
	 */
	protected CXtdHtmBuildNode(CXtdSessObject aCreator, ClassNode aNode) {
		super(aCreator);
		pRepNode = aNode;
	}

	@Override
	public void destroy() {
		super.destroy();
		pRepNode = null;
	}

	public boolean isValid() {
		return pRepNode != null && pRepNode.isValid();
	}

	/**
	 * The before-text and after-text are sent only for a valid node whose text is not null.
	 */
	protected void buildHtmlBefore(CXtdHttpResponse aBuf) {
		if (isValid() && pRepNode.getHtmlBefore() != null) {
			aBuf.send(pRepNode.getHtmlBefore());
		}
	}

	protected void buildHtmlAfter(CXtdHttpResponse aBuf) {
		if (isValid() && pRepNode.getHtmlAfter() != null) {
			aBuf.send(pRepNode.getHtmlAfter());
		}
	}

	protected boolean computeHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {
		return true;
	}

	/**
	 * Formats the message with its parameters, then reports it through msg_build_concat together
	 * with this node's id string.
	 */
	public void rptErrAdd(CXtdIdRsrc aMsg, Object... aParams){
		String wRsrc = getRsrc(aMsg, aParams);
		rptMainErrAdd(CXtdIdRsrc.msg_build_concat, wRsrc,xtdIdGetStr());
	}
	
	public void rptWarnAdd(CXtdIdRsrc aMsg, Object... aParams){
		String wRsrc = getRsrc(aMsg, aParams);
		rptMainWarnAdd(CXtdIdRsrc.msg_build_concat, wRsrc,xtdIdGetStr());
	}
	

	public ClassNode getRepNode() {
		return pRepNode;
	}

	public CXtdHtmBuildNode getParent() {
		return pRepNode.getParentNode().getProcessObject();
	}
	
	public CXtdHtmBuildDom getBuildDom() {
		return pRepNode.getDom().getProcessObject();
	}

	public String getHtmlSrc() {
		return pRepNode==null ? "" : pRepNode.getHtmlSrc();
	}

	public String getHtmlAfter() {
		return pRepNode==null ? "" : pRepNode.getHtmlAfter();
	}

	public String getHtmlBefore() {
		return pRepNode==null ? "" : pRepNode.getHtmlBefore();
	}

	public boolean isNodeTagHtml(){
		return pRepNode==null ? false : pRepNode.isNodeTagHtml();
	}

	public boolean isNodeBLC(){
		// Only ADX nodes can be blocks; every other kind, and a destroyed node, gives false.
		return pRepNode==null ? false : (pRepNode.isNodeAdx() ? ((CXtdRepHtmNodeAdx)pRepNode).isNodeBLC() : false);
	}

	/**
	 * This default contributes no extra JavaScript; domAddChild asks for jsGetBuilder only when
	 * this returns true.
	 */
	public boolean jsAddAdditional(){
		return false;
	}

	public IXtdHtmlBuildJSBuilder jsGetBuilder(){
		return null;
	}

	public CXtdHttpResponse buildHtml(CXtdHttpResponse aBuf) throws CXtdExceptAgt {

		if (traceOn()) {
			traceBeginStep("buildHtml [" + getClassName() + "]");
		}
		buildHtmlBefore(aBuf);

		// When computeHtml returns false the children are skipped, but the after-text is still
		// sent. With before-text "<p>", after-text "</p>" and two children, the output is "<p>",
		// the first child, the second child, then "</p>".
		if (computeHtml(aBuf)) {
			for (CXtdHtmBuildNode wChild = getFirstChild(); wChild != null; wChild = wChild.getNextSibling()) {
				wChild.buildHtml(aBuf);
			}
		}
		buildHtmlAfter(aBuf);
		if (traceOn()) {
			traceEndStep();
		}
		return aBuf;
	}
	
	public String getCurentPageAnchorUrl(String aAnchor){
		return getSessHttpContext().getCurentPageAnchorUrl(aAnchor);
	}

	/**
	 * Asks the parsed tree for the first ADX parent matching the type and id, and maps it to its
	 * build node; the result is null when none is found.
	 */
	public CXtdHtmBuildNodeAdx getFirstAdxParent(EXtdTokenType aType, CXtdId aId){
		CXtdRepHtmNodeAdx <CXtdHtmBuildNodeAdx,CXtdRepParamToken> wParent = pRepNode.getFirstAdxParent( aType, aId);
		return wParent==null ? null : wParent.getProcessObject();
	}

	protected CXtdHtmBuildNodeAdx getFirstAdxParent(EXtdTokenType aType){
		CXtdRepHtmNodeAdx <CXtdHtmBuildNodeAdx,CXtdRepParamToken> wParent = pRepNode.getFirstAdxParent( aType);
		return wParent==null ? null : wParent.getProcessObject();
	}
	protected CXtdHtmBuildNode getFirstChild(){
		CXtdRepHtmNode<CXtdHtmBuildNode> wChild = pRepNode.getFirstChild();
		return wChild == null ? null : wChild.getProcessObject();
	}

	protected CXtdHtmBuildNode getNextSibling(){
		CXtdRepHtmNode<CXtdHtmBuildNode> wSibl = pRepNode.getNextSibling();
		return wSibl == null ? null : wSibl.getProcessObject();
	}

	protected boolean hasChildNodes(){
		return pRepNode.hasChildNodes();
	}

	protected boolean hasNextSibeling(){
		return pRepNode.hasNextSibeling();
	}

	/**
	 * Insertion changes the parsed tree. The inserted build node takes part in rendering because
	 * children are read back through process objects.
	 */
	public CXtdHtmBuildNode insertFirstChild(CXtdHtmBuildNode aToInsert){
		if (aToInsert!=null){
			pRepNode.insertFirstChild(aToInsert.getRepNode());
		}
		return aToInsert;
	}
	public CXtdHtmBuildNode insertBefore(CXtdHtmBuildNode aToInsert){
		if (aToInsert!=null){
			pRepNode.insertBefore(aToInsert.getRepNode());
		}
		return aToInsert;
	}

	/**
	 * Retourne l'identifiant (optimisé) de l'objet en cours.
	 */
	public CXtdId xtdIdGet() {
		return pRepNode==null ?  CXtdId.EMPTY_ID : pRepNode.xtdIdGet();
	}

	/**
	 * Retourne une chaine représentant l'identifiant de l'objet en cours.
	 */
	public String xtdIdGetStr() {
		return pRepNode==null ? "" : pRepNode.xtdIdGetStr();
	}

	public String treeDescrHeader(){
		StringBuilder wTmp = new StringBuilder(getClassName()).
		append(" - ").
		append(xtdIdGetStr());

		return wTmp.toString();
	}

	public String treeDescrContent(){
		return "";
	}

	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		return wSB;
	}


}
