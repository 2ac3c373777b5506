/*
 * Generic base for a server resource built from XML, holding its identifier of type ClassId and
 * exposing it through IXtdId. It also holds a system timestamp and an XML timestamp, which the
 * loader's loadDom(String, CXtdSrvX3RsrcXml) overload passes on to decide whether to read again.
 * Both start at 0, which makes that overload force a read, and this class offers no setter for
 * them.
 */
package xtend.server.rsrcx3;

import xtend.server.CXtdServerContext;
import xtend.server.CXtdServerObject;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.id.IXtdId;

public class CXtdSrvX3RsrcXml<ClassId extends CXtdIdAbstract>
extends CXtdServerObject
implements IXtdId<ClassId> {
	
	private ClassId pId = null;
	private long pTimeStampSystem = 0;
	private long pTimeStampXml = 0;

	// ------------------------------------------------------------------------
	public CXtdSrvX3RsrcXml( CXtdServerContext aCtx, ClassId aId ) {
		super(aCtx);
		pId = aId;
	}
	
	// ------------------------------------------------------------------------
	@Override
	public void destroy() {
		// Only the identifier is cleared; afterwards xtdIdGet returns null.
		pId = null;
	}

	// ------------------------------------------------------------------------
	public long getTimeStampSystem() { return pTimeStampSystem; }
	public long getTimeStampXml() { return pTimeStampXml; }

	// ------------------------------------------------------------------------
	@Override
	public ClassId xtdIdGet() { return pId; }

	// ------------------------------------------------------------------------
	@Override
	public String xtdIdGetStr() { return pId.toString(); }

	// ------------------------------------------------------------------------
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		StringBuilder wSB = super.descrToBuilder(aSB);
		// Do nothing
		return wSB;
	}
	
}
