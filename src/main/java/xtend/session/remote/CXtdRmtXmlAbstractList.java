/*
 * Base for list wrappers that read repeated child elements into an id-keyed map of objects and
 * write them back out. load first lets the base class take the container element. Then, when a
 * child tag was given and the container is valid, each child whose id attribute is valid becomes
 * an object through the subclass's newObject and is kept only if that object is valid. toXmlOut
 * writes the container and then each object beneath it. destroy destroys every held object and
 * sets the map to null, so the map accessors must not be called afterwards.
 */
package xtend.session.remote;

import java.util.Collection;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import xtend.session.CXtdSessionBasic;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdAbstract;
import xtend.util.list.CXtdMapValId;

public abstract class CXtdRmtXmlAbstractList <ClassObject extends CXtdRmtXmlAbstractObj>
			extends CXtdRmtXmlUtil
{
	private CXtdMapValId<ClassObject> pObjectList=null;
	private CXtdId pTagChildElement = null;
	
	public CXtdRmtXmlAbstractList(CXtdId aTagElement, CXtdId aTagChildElement, 
									int aInitCapacity) 
	{
		super(aTagElement);
		pTagChildElement = aTagChildElement;
		pObjectList = new CXtdMapValId<ClassObject>(aInitCapacity);
	}
	public CXtdRmtXmlAbstractList(CXtdId aTagElement, int aInitCapacity) {
		// Without a child tag, load reads nothing into the list; objects can then only come from
		// addObject.
		this(aTagElement, null, aInitCapacity);
	}
	@Override
	public void load(Element aElmt) {
		super.load(aElmt);
		if (pTagChildElement != null && isValid()) {
			NodeList wList = getNodeList(pTagChildElement);
			if (wList != null) {
				int wMax = wList.getLength();
				for (int i=0; i<wMax; i++) {
					// The cast relies on every node returned for the child tag being an element.
					Element wElmt = (Element)wList.item(i);
					CXtdId wId = new CXtdId(elmtAttr(wElmt, HTTP_ATTR_ID));
					if (wId.isValid()) {
						ClassObject wObject = newObject(wElmt, wId);
						if (wObject != null && wObject.isValid()) {
							pObjectList.put(wObject);
						}
					}
				}
			}
		}
	}
	@Override
	public void destroy() {
		if (pObjectList != null) {
			for (ClassObject xObj : pObjectList.values()) {
				if (xObj != null) {
					xObj.destroy();
				}
			}
			pObjectList.clear();
			pObjectList = null;
		}
	}
	
	/**
	 *  Utilization: 
	 * 		<code>XING object(...) {<BR>
	 *			   XING xObj = new XING(...);<BR>
	 *			   ...<BR>
	 *			   return isValid() ? xObj : null; <BR>
	 *		   }</code>
	 * @param aElmt
	 * @return Must return null or a valid object
	 */
	protected abstract ClassObject newObject(Element aElmt, CXtdId aId);
	@Override
	public boolean isValid() {
		return super.isValid();
	}
	
	public ClassObject getObject(CXtdIdAbstract aId) {
		// A null id yields null without touching the map.
		return aId == null ? null : pObjectList.get(aId);
	}
	/**
	 * Indicates if the aId key is already defined in the list
	 * @param aId The key that is to be tested
	 * @return true if the key exists.
	 */
	public boolean containsKey(CXtdIdAbstract aId)  { 
		return aId == null ? false : (pObjectList.containsKey(aId)); 
	}		// containsKey
	public ClassObject addObject(ClassObject aObj) {
		// Returns whatever the map's put returns; a null object is ignored and yields null.
		return aObj == null ? null : (pObjectList.put(aObj));
	}
	public Collection<ClassObject> getObjects() {
		return pObjectList.values();
	}
	public int size() {
		return pObjectList.size();
	}
	public boolean isEmpty() {
		return pObjectList.isEmpty();
	}
	
	@Override
	protected Element toXmlOut(Element aParent, CXtdSessionBasic aSession)
			throws Exception 
	{
		Element wRoot = super.toXmlOut(aParent, aSession);
		if (pObjectList != null) {
			for (ClassObject xObj : pObjectList.values()) {
				// Objects are written in the map's iteration order, each through the overridable
				// per-object toXmlOut below.
				toXmlOut(wRoot, xObj, aSession);
			}
		}
		return wRoot;
	}
	
	protected Element toXmlOut(Element aParent, ClassObject aObj, 
									CXtdSessionBasic aSession) throws Exception
	{
		// Hook for subclasses to change how one object is written; a null entry writes nothing and
		// yields null.
		return aObj != null ? aObj.toXmlOut(aParent, aSession) : null;
	}
	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		
		StringBuilder wSB = super.descrToBuilder(aSB);
		// Each non-null object adds one description line after the container's own description.
		for (ClassObject xObj : pObjectList.values()) {
			if (xObj != null) {
				descrAddLine(wSB, xObj.descrToString());
			}
		}
		return wSB;
	}
}
