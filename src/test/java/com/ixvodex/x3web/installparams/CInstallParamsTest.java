/*
 * Checks that the install parameters are read from the configuration file in a given root, and
 * that keys under a prefix are copied into a Properties object with the prefix removed.
 */
package com.ixvodex.x3web.installparams;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CInstallParamsTest {

	@Test
	void readsTheFileAndCopiesPrefixedKeysWithoutThePrefix(@TempDir Path aRoot) throws Exception {
		// The file includes a comment line, a blank last line and spaces around one "="; the other
		// key outside xtend.server. must not be copied.
		Files.writeString(aRoot.resolve(CInstallParams.getConfigFileName()), String.join("\n",
				"# install parameters",
				"all.host.language=FRA",
				"all.host.installdatapath=/data/x3web",
				"xtend.server.virtualpath.context=/xtend",
				"xtend.server.gensetup.perfs.maxsessions = 50",
				"xtend.session.wait.timeout=10000",
				""), StandardCharsets.UTF_8);

		CInstallParams wParams = CInstallParams.getInstallParams(aRoot.toString());
		assertEquals("FRA", wParams.getLanguage());
		assertEquals("/data/x3web", wParams.getDataRoot());
		// The program root is the directory the parameters were loaded from.
		assertEquals(aRoot.toString(), wParams.getProgramRoot());
		// An absent key reads as null.
		assertNull(wParams.getProperty("all.host.localhost"));

		String wPrefix = CInstallParams.buildFullPrefixParam("xtend", "server");
		assertEquals("xtend.server.", wPrefix);
		Properties wServer = new Properties();
		wParams.putPrefixedParamsInProperties(wPrefix, wServer, false);
		// Only the two xtend.server. keys are copied, and the xtend.session. key is left out; "50"
		// comes back without its surrounding spaces.
		assertEquals(2, wServer.size());
		assertEquals("/xtend", wServer.getProperty("virtualpath.context"));
		assertEquals("50", wServer.getProperty("gensetup.perfs.maxsessions"));
	}
}
