/*
 * Subclass of CXtdSessObject that adds no state or behaviour; its constructor and destroy simply
 * defer to the parent.
 */
package xtend.session.data;

import xtend.session.CXtdSessObject;

public class CXtdSessDataObject extends CXtdSessObject {

	/**
	 * Construct the current object
	 */
	public CXtdSessDataObject(CXtdSessObject aCreator) {
		super(aCreator);
	}

	@Override
	public void destroy(){
		super.destroy();
	}
}
