package com.ixvodex.util.rsrc;

import com.ixvodex.util.CXFileDir;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

/**
 * Resource provider reading the files of a local folder; the time stamps are the file modification times.
 */
public class CXRsrcProviderFile extends CXRsrcProvider {

	/** Root folder (absolute) */
	private final File pRootDir;

	/**
	 * Provider on a folder.
	 *
	 * @param aDirPath path of the folder
	 * @param aDefCharset default charset of the texts, null for the platform one
	 * @throws Exception if the path is empty, is missing or is not a folder
	 */
	public CXRsrcProviderFile(String aDirPath, Charset aDefCharset) throws Exception {
		super(aDefCharset);
		// A null or blank path is sent to checkDir as null so it raises the empty-path error.
		// Other paths are trimmed.
		pRootDir = checkDir(aDirPath == null || aDirPath.trim().isEmpty() ? null : new File(aDirPath.trim()));
	}

	/**
	 * Provider on a folder.
	 *
	 * @param aDir the folder
	 * @param aDefCharset default charset of the texts, null for the platform one
	 * @throws Exception if the folder is null, is missing or is not a folder
	 */
	public CXRsrcProviderFile(CXFileDir aDir, Charset aDefCharset) throws Exception {
		super(aDefCharset);
		pRootDir = checkDir(aDir);
	}

	/**
	 * Copy of a provider.
	 */
	protected CXRsrcProviderFile(CXRsrcProviderFile aProv) {
		super(aProv);
		pRootDir = aProv.pRootDir;
	}

	@Override
	public CXRsrcProviderFile clone() {
		return new CXRsrcProviderFile(this);
	}

	private File checkDir(File aDir) throws Exception {
		if (aDir == null || aDir.getPath().isEmpty()) {
			// Each hook runs before the default exception. An exception the hook throws replaces
			// it.
			throwExcepDirEmpty();
			throw new FileNotFoundException("Empty resource directory path");
		}
		String wPath = aDir.getAbsolutePath();
		if (!aDir.exists()) {
			throwExcepDirNotFound(wPath);
			throw new FileNotFoundException("Resource directory not found [" + wPath + "]");
		}
		if (!aDir.isDirectory()) {
			throwExcepBadDir(wPath);
			throw new IOException("Resource path is not a directory [" + wPath + "]");
		}
		// Stored as absolute, so rsrcGetUrl and urlGetAddress give absolute paths.
		return aDir.getAbsoluteFile();
	}

	//--------------------------
	// Error hooks
	//--------------------------

	/**
	 * Called when the folder does not exist, before the exception is thrown; may throw another one.
	 */
	protected void throwExcepDirNotFound(String aPath) throws Exception {
	}

	/**
	 * Called when the folder path is empty, before the exception is thrown; may throw another one.
	 */
	protected void throwExcepDirEmpty() throws Exception {
	}

	/**
	 * Called when the path is not a folder, before the exception is thrown; may throw another one.
	 */
	protected void throwExcepBadDir(String aPath) throws Exception {
	}

	//--------------------------
	// Root access
	//--------------------------

	/**
	 * {@return the file of a path from the root}
	 */
	protected File rsrcGetFile(CXRsrcUriPath aPath) {
		File wFile = pRootDir;
		// Each part is a child of the last one. For example, the parts "css" and "a.css" give
		// root/css/a.css.
		for (int i = 0; i < aPath.getNbPart(); i++) wFile = new File(wFile, aPath.getPathPart(i));
		return wFile;
	}

	@Override
	public boolean isValid() {
		// Checked on each call, because the folder may be removed after construction.
		return pRootDir.isDirectory();
	}

	@Override
	public boolean isLocal() {
		return true;
	}

	@Override
	public String urlGetAddress() {
		return pRootDir.getPath();
	}

	@Override
	protected String rsrcGetUrl(CXRsrcUriPath aPath) {
		return rsrcGetFile(aPath).getPath();
	}

	@Override
	protected long rsrcGetTimeStamp(CXRsrcUriPath aPath) throws IOException {
		File wFile = rsrcGetFile(aPath);
		// A folder at that path counts as missing.
		if (!wFile.isFile()) throw new FileNotFoundException("Resource not found [" + wFile.getPath() + "]");
		return cutToSecond(wFile.lastModified());
	}

	@Override
	protected CXRsrcRawData rsrcReadRaw(CXRsrcUriPath aPath, long aTimeStampSyst) throws IOException {
		long wTimeStamp = rsrcGetTimeStamp(aPath);
		// An equal stamp returns null, so a change within the same second as the held copy is not
		// seen.
		if (aTimeStampSyst > 0 && wTimeStamp <= aTimeStampSyst) return null;
		// With no content type, the MIME type comes from the extension and the charset from the
		// default rules.
		return new CXRsrcRawData(Files.readAllBytes(rsrcGetFile(aPath).toPath()), wTimeStamp, null);
	}
}
