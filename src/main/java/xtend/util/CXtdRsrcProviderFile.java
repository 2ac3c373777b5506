/*
 * Specialises the file resource provider so that read and directory failures are reported through
 * CXtdObjectUtils.errPostStatic with resource message ids and the offending path or URL. The
 * constructors pass straight to the base class; clone copies through the protected constructor so
 * that the copy keeps this subclass type.
 */
package xtend.util;

import com.ixvodex.util.CXFileDir;
import com.ixvodex.util.rsrc.CXRsrcProviderFile;

import java.nio.charset.Charset;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.id.CXtdIdRsrc;

public class CXtdRsrcProviderFile extends CXRsrcProviderFile 
{
	public CXtdRsrcProviderFile(String aDefaultPath, Charset aDefCharset) throws Exception {
		super(aDefaultPath, aDefCharset);
	}

	public CXtdRsrcProviderFile(CXFileDir aDefaultPath, Charset aDefCharset) throws Exception {
		super(aDefaultPath, aDefCharset);
	}

	protected CXtdRsrcProviderFile(CXRsrcProviderFile aProv) {
		super(aProv);
	}
	
	@Override
	public CXtdRsrcProviderFile clone() {
		// Goes through the copy constructor rather than the base clone, so the result stays a
		// CXtdRtsrcProviderFile.
		return new CXtdRsrcProviderFile(this);
	}

	/**
	 * Passes the cause along with the message id and URL, so errPostStatic can keep the original
	 * exception.
	 */
	protected void throwExcepReadByte(String aUrl, Exception e) throws Exception {
		CXtdObjectUtils.errPostStatic(e, CXtdIdRsrc.msg_rsrc_byte_err, aUrl);
	}

	protected void throwExcepReadText(String aUrl, Exception e) throws Exception {
		CXtdObjectUtils.errPostStatic(e, CXtdIdRsrc.msg_rsrc_text_err, aUrl);
	}

	protected void throwExcepDirNotFound(String aPath) throws Exception {
		CXtdObjectUtils.errPostStatic(CXtdIdRsrc.msg_rsrc_dir_notfound, aPath);
	}

	/**
	 * The empty-directory message has no path argument, unlike the other directory messages.
	 */
	protected void throwExcepDirEmpty() throws Exception {
		CXtdObjectUtils.errPostStatic(CXtdIdRsrc.msg_rsrc_dir_empty);
	}

	protected void throwExcepBadDir(String aPath) throws Exception {
		CXtdObjectUtils.errPostStatic(CXtdIdRsrc.msg_rsrc_dir_badpath, aPath);
	}
}
