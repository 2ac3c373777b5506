package com.ixvodex.x3web.world;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CXDomUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The X3 world: the X3 solutions this web server knows, each with the HTTP server that publishes it and its folders.<br>
 * File: {@code <program root>/x3world.xml}, plain XML:
 * <pre>
 * &lt;x3world&gt;
 *   &lt;solution id="SOLSUPV6" version="6.5"&gt;
 *     &lt;httpserver host="x3srv" port="80" publichost="" publicport="" alias="/Ixvodex_SOLSUPV6" filepath="/x3/SOLSUPV6"/&gt;
 *     &lt;folder id="SUPERV"/&gt;
 *   &lt;/solution&gt;
 * &lt;/x3world&gt;
 * </pre>
 * Any number of solutions, each with exactly one httpserver and any number of folders; a missing attribute is "".<br>
 */
public class CX3World {

	/** Name of the X3 world file, in the program root */
	public static final String FILE_NAME = "x3world.xml";

	/**
	 * Read the X3 world of a program root. Never throws: see {@link #isLoaded()}.
	 * @param aTracer tracer
	 * @param aToolsDirAbsPath the program root
	 * @return the X3 world
	 */
	public static CX3World getX3World(ITracer aTracer, String aToolsDirAbsPath) {
		CX3World wWorld = new CX3World();
		File wFile = new File(aToolsDirAbsPath, FILE_NAME);
		try {
			wWorld.load(wFile);
			aTracer.trace(wWorld, "X3 world loaded [" + wFile.getAbsolutePath() + "] solutions=" + wWorld.pX3Solutions.size());
		} catch (Exception e) {
			wWorld.pX3Solutions.clear();
			wWorld.pX3Applications.clear();
			wWorld.pLoadingException = new Exception("X3 world [" + wFile.getAbsolutePath() + "]: " + e.getMessage(), e);
			aTracer.trace(wWorld, wWorld.pLoadingException);
		}
		return wWorld;
	}

	private final List<CX3Solution> pX3Solutions = new ArrayList<CX3Solution>();
	private final List<CX3Application> pX3Applications = new ArrayList<CX3Application>();
	private Throwable pLoadingException = null;

	private CX3World() {
	}

	private void load(File aFile) throws Exception {
		Element wRoot = new CXDomUtils(aFile).getRootElmt();
		if (!"x3world".equals(wRoot.getTagName())) {
			throw new Exception("root element <" + wRoot.getTagName() + "> instead of <x3world>");
		}
		NodeList wSols = wRoot.getElementsByTagName("solution");
		for (int i = 0; i < wSols.getLength(); i++) {
			Element wSol = (Element) wSols.item(i);
			String wSolId = wSol.getAttribute("id");
			NodeList wHttps = wSol.getElementsByTagName("httpserver");
			if (wHttps.getLength() != 1) {
				throw new Exception("solution [" + wSolId + "] must have one <httpserver>, it has " + wHttps.getLength());
			}
			Element wHttp = (Element) wHttps.item(0);
			CX3HttpServer wHttpServer = new CX3HttpServer(wHttp.getAttribute("host"), wHttp.getAttribute("port"),
					wHttp.getAttribute("publichost"), wHttp.getAttribute("publicport"), wHttp.getAttribute("alias"),
					wHttp.getAttribute("filepath"));
			CX3Solution wX3Sol = new CX3Solution(wSolId, wSol.getAttribute("version"), wHttpServer);
			pX3Solutions.add(wX3Sol);
			NodeList wFolders = wSol.getElementsByTagName("folder");
			for (int j = 0; j < wFolders.getLength(); j++) {
				pX3Applications.add(new CX3Application(wX3Sol, new CX3Folder(((Element) wFolders.item(j)).getAttribute("id"))));
			}
		}
	}

	/**
	 * @return true if the file was read
	 */
	public boolean isLoaded() {
		return pLoadingException == null;
	}

	/**
	 * @return why the file could not be read, or null
	 */
	public Throwable getLoadingExecption() {
		return pLoadingException;
	}

	/**
	 * @param aSolId a solution code (case ignored)
	 * @return the solution, or null
	 */
	public CX3Solution findX3SolutionsById(String aSolId) {
		for (CX3Solution wX3Sol : pX3Solutions) {
			if (wX3Sol.getId().equalsIgnoreCase(aSolId)) {
				return wX3Sol;
			}
		}
		return null;
	}

	/**
	 * @return every (solution, folder) pair
	 */
	public Enumeration<CX3Application> getEnumOfX3Applications() {
		return Collections.enumeration(pX3Applications);
	}
}
