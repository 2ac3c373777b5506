package xtend.session.agent;

import xtend.session.CXtdSessObject;
import xtend.util.http.CXtdHttpResponse;

/**
 * Base class for call agent 
 *
 */
public abstract class CXtdAgentBase<ClassSender extends CXtdHttpResponse> extends CXtdSessObject {
	
	private String pTitle = null;
	
	/**
	 * Constructor
	 */
	public CXtdAgentBase(CXtdSessObject pCaller, String pTitle) {
		super(pCaller);
		// Stored as given; null is accepted.
		this.pTitle = pTitle;
	}
	
	
	/**
	 * Title of the agent
	 */
	public String getTitle() {
		return pTitle;
	}
	
	
	/**
	 * Main method for a call agent
	 * @return true if everything runs ok
	 */
	public abstract boolean run(ClassSender pSender) throws Exception;
	
}
