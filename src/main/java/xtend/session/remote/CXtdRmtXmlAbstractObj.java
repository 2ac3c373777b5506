/*
 * Pairs a DOM element wrapper with an id so list classes can key, look up and write it. The object
 * counts as valid only when the base element is valid and the id is non-null and valid.
 */
package xtend.session.remote;

import org.w3c.dom.Element;

import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.IXtdId;

/**
 * The base class for an object that can be fetched by an ID
 */
public class CXtdRmtXmlAbstractObj <ClassId extends CXtdIdAbstract> 
			extends CXtdRmtXmlUtil
			implements IXtdId<ClassId> 
{
	private ClassId pId=null;
	
	public CXtdRmtXmlAbstractObj(ClassId aId) {
		super(aId);
		pId = aId;
	}
	public CXtdRmtXmlAbstractObj(CXtdId aTagElement, ClassId aId) {
		super(aTagElement);
		pId = aId;
	}
	@Override
	public void destroy() {
		super.destroy();
		pId = null;
	}	
	@Override
	public boolean isValid() {
		return super.isValid() && pId != null && pId.isValid();
	}
	public ClassId getId() {
		return pId;
	}
	@Override
	protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession) 
			throws Exception 
	{
		Element wElmt = super.toXmlOut(aParent, aSession);
		// The identity test skips the id attribute when the one-argument constructor made the id
		// also the tag, so the id is not repeated as an attribute; an id equal to RMT_NOID is
		// never written.
		if (pId != null && ! pId.equals(RMT_NOID) && pId != getTagElement()) {
			elmtAttrSet(wElmt, HTTP_ATTR_ID, pId);
		}
		return wElmt;
	}
	@Override
	public ClassId xtdIdGet() {
		return pId;
	}
	@Override
	public String xtdIdGetStr() {
		return pId == null ? "" : pId.xtdIdGetStr();
	}
}
