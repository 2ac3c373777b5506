// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import com.ixvodex.axis14.stubs.cc.CAdxCallContext;
import com.ixvodex.axis14.stubs.cc.CAdxMessage;
import com.ixvodex.axis14.stubs.cc.CAdxParamKeyValue;
import com.ixvodex.axis14.stubs.cc.CAdxResultXml;
import com.ixvodex.axis14.stubs.cc.CAdxTechnicalInfos;
import com.ixvodex.util.encoder.CXtdHTMLEncoder;

import xtend.server.rsrcxtend.enums.EXtdOperatorCompare;
import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;
import xtend.server.rsrcxtend.enums.EXtdSortOrder;
import xtend.server.wsvc.util.CXWsvcXml;
import xtend.util.id.CXtdIdMappingFld;
import xtend.util.id.CXtdIdMappingGrp;

/**
 * The in-memory X3 folder FLDX of the stand-in, reached through the pool POOL1: its tables, the sub-programs
 * published for run, the object CUS and its left list. Every answer is computed from the tables and the request;
 * a refused call answers status 0 with a message of type 3 (error). The input of run is XML or JSON; the result is JSON
 * when the request asks it (adxwss.optreturn=JSON, with the options adxwss.optjson or the input's _JSONOPT), see
 * {@link CX3Xml}.
 * <p>Published web services:
 * <ul>
 * <li>XTDCUSLST (run): list of the customers; tables AX_PAR ($REC_MAX, $REC_STARTAT or $RANDOM; $TOTAL_COUNT,
 * $RET_COUNT, $HAS_NEXT returned), AX_WHR (criteria AXWHRLFTBRK, AXWHRCOD, AXWHROPE, AXWHRCODVAL, AXWHRRGTBRK,
 * AXWHRANDOR: the logical operator linking the line to the next one), AX_ORD (AXORDCOD, AXORDTYP); result table
 * XTDCUS (CUSCOD, CUSNAM, CUSCTY, CUSAMT, CUSDAT) of dimension 100.</li>
 * <li>XTDCTYVIEW (run): view of the customers by city, a line per city: CTYNAM, CTYNBR (number of customers), CTYAMT
 * (total of their amounts); tables AX_PAR, AX_WHR, AX_ORD on these columns as for XTDCUSLST; result table XTDCTY.</li>
 * <li>XTDCUSMIN (run): the customers whose amount is at least the parameter MINAMT of AX_PAR (mandatory); tables
 * AX_PAR, AX_WHR, AX_ORD and result table XTDCUS as for XTDCUSLST.</li>
 * <li>XTDCUSCARD (run): the customer cards, listed as XTDCUSLST lists the customers; result table XTDCARD: the
 * customer's fields, then those of its card: CUSSTA (status, rank of the local menu 2600, with its MENULOCAL and its
 * MENULAB in the language of the call), CUSLOGO (logo, Blob image/png in base64), CUSNOTE (note, Clob text/html).</li>
 * <li>XTDLOGIN (run): login; group AXLOGIN (AXUSERCODE, AXPWD) in; AXLOGIN (AXUSERCODE empty when refused,
 * AXUSERPROF) and table AXLOGRES (AXLOGCOD, AXLOGVAL) out.</li>
 * <li>XTDVAT (run): computation; group XTDVAT (AMOUNT, RATE) in; XTDVAT (AMOUNT, RATE, VAT, TOTAL) out.</li>
 * <li>XTDCUSFLASH (run): the portal view XTDCUSVIEW of a customer for a flash field; group XTDFLASH in: the view's
 * parameters APARAMIDS and APARAMVALUES (lists), their number ANBPARAM (PVIEWCODE the view, CUSCOD the customer); out:
 * ANBPARAM and ACLOBOUT, the view as a result XML (group XTDCUSVIEW: the customer's fields and the ACTION asked).</li>
 * <li>XTDUPLOAD (run): a file received; group XTDUPLOAD in: FILNAM (its name), ABYTES (its bytes in base64); out:
 * FILNAM, SIZE (number of bytes received), CRC32 (their checksum, in hexadecimal).</li>
 * <li>CUS (read, save, modify, delete, actionObject RESETAMT of the button A, query): the customer object, group
 * CUS0_1 (the customer columns) and ADXTEC (WW_MODSTAMP, WW_MODUSER), key CUSCOD; RESETAMT sets the amount to zero.</li>
 * </ul>
 */
public final class CX3Folder {

	/** Folder id */
	public static final String FOLDER = "FLDX";
	/** Pool alias leading to this folder */
	public static final String POOL = "POOL1";

	private static final String[] LANGS = { "ENG", "FRA" };
	private static final int LIST_DIM = 100;
	private static final String OBJ_GRP = "CUS0_1";
	/** Button of the action RESETAMT of the object: X3 names an object action by its one-letter button code */
	private static final String RESETAMT_BUTTON = "A";
	/** Options of the request's configuration: result type (XML, JSON), options of a JSON result */
	private static final String OPT_RETURN = "adxwss.optreturn=";
	private static final String OPT_JSON = "adxwss.optjson=";
	/** Local menu of the status of a card, its labels by language (published in GEN/LANG/MENL/2600.xml) */
	private static final int STATUS_MENU = 2600;
	private static final Map<String, String[]> STATUS_LABELS = Map.of(
			"ENG", new String[] { "Active", "On hold", "Closed" },
			"FRA", new String[] { "Actif", "En attente", "Ferm\u00e9" });

	private static final CX3Folder sInstance = new CX3Folder();

	private final CX3Table pCustomers = new CX3Table("CUSCOD", CX3Table.CHAR, "CUSNAM", CX3Table.CHAR,
			"CUSCTY", CX3Table.CHAR, "CUSAMT", CX3Table.DECIMAL, "CUSDAT", CX3Table.DATE);
	private final CX3Table pUsers = new CX3Table("USRCOD", CX3Table.CHAR, "USRPWD", CX3Table.CHAR,
			"USRPRF", CX3Table.CHAR, "USRNAM", CX3Table.CHAR);
	/** The card of a customer: status, logo (PNG in base64), note (HTML) */
	private final CX3Table pCards = new CX3Table("CUSCOD", CX3Table.CHAR, "CUSSTA", CX3Table.INTEGER,
			"CUSLOGO", CX3Table.BLOB, "CUSNOTE", CX3Table.CLOB);
	/** Modification stamp and user of each customer */
	private final Map<String, String[]> pStamps = new HashMap<>();

	private CX3Folder() {
		String[][] wCustomers = {
			{ "C001", "Moreau Cafe", "Paris", "1250.50", "20230115" },
			{ "C002", "Evans Bakery", "Leeds", "320.00", "20230203" },
			{ "C003", "Urban Bikes", "Amsterdam", "8790.25", "20230311" },
			{ "C004", "Baker & Sons", "Paris", "45.90", "20230402" },
			{ "C005", "Quinn Books", "Dublin", "1500.00", "20230419" },
			{ "C006", "Ibarra Wines", "Bilbao", "2310.10", "20230505" },
			{ "C007", "Walker Farms", "York", "610.75", "20230521" },
			{ "C008", "Adams Trading", "London", "99.99", "20230607" },
			{ "C009", "Olsen Design", "Oslo", "4200.00", "20230612" },
			{ "C010", "Garcia Textiles", "Madrid", "780.40", "20230630" },
			{ "C011", "Schmidt Haus", "Berlin", "1320.00", "20230714" },
			{ "C012", "Carter Tools", "Lyon", "560.20", "20230801" },
			{ "C013", "Keller Optik", "Munich", "75.00", "20230818" },
			{ "C014", "Vidal Pharma", "Paris", "9900.00", "20230902" },
			{ "C015", "Fischer GmbH", "Berlin", "1875.35", "20230919" },
			{ "C016", "Novak Steel", "Prague", "240.00", "20231003" },
			{ "C017", "Jones Garage", "Cardiff", "330.60", "20231020" },
			{ "C018", "Rossi Pasta", "Rome", "1010.00", "20231105" },
			{ "C019", "Dupont Freres", "Paris", "6540.80", "20231121" },
			{ "C020", "Laurent Mode", "Lyon", "420.00", "20231208" },
			{ "C021", "Petit Jardin", "Nantes", "890.00", "20240109" },
			{ "C022", "Hughes Print", "London", "12500.00", "20240126" },
			{ "C023", "Taylor Sports", "Leeds", "150.25", "20240213" } };
		for (String[] xRow : wCustomers) {
			pCustomers.add(xRow);
			pStamps.put(xRow[0], new String[] { xRow[4] + "080000", "ADMIN" });
		}
		Map<String, String> wStatus = Map.of("C002", "2", "C013", "3", "C016", "2");
		for (int i = 0; i < wCustomers.length; i++) {
			String[] xRow = wCustomers[i];
			pCards.add(xRow[0], wStatus.getOrDefault(xRow[0], "1"), logo(Color.getHSBColor(i / (float) wCustomers.length, 0.6f, 0.9f)),
					"<p><b>" + CXtdHTMLEncoder.encode(xRow[1]) + "</b> of " + CXtdHTMLEncoder.encode(xRow[2]) + ", customer since "
							+ xRow[4].substring(0, 4) + "-" + xRow[4].substring(4, 6) + "-" + xRow[4].substring(6) + ".</p>");
		}
		pUsers.add("WEB", "secret", "ADMIN", "Web services user");
		pUsers.add("JOHN", "john123", "CUSTOMER", "John Smith");
		pUsers.add("MARY", "mary123", "ADMIN", "Mary Jones");
	}

	/** @return the folder */
	public static CX3Folder get() {
		return sInstance;
	}

	//--------------------------------------------------------------------------------------------
	// Operations of the web service
	//--------------------------------------------------------------------------------------------

	/** run: calls a published sub-program with its parameters. */
	public synchronized CAdxResultXml run(CAdxCallContext aCtx, String aPublicName, String aInput) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkContext(aCtx);
		if (wRefused != null) return refuse(wRefused);
		if (aInput == null) return refuse("Sub-program " + aPublicName + " expects an input");
		CX3Xml wIn;
		try {
			wIn = new CX3Xml(aInput);
		} catch (Exception e) {
			return refuse("Sub-program " + aPublicName + ": bad input - " + e.getMessage());
		}
		if (wIn.getJsonOptions() != null) aCtx.setRequestConfig(aCtx.getRequestConfig() + "&" + OPT_JSON + wIn.getJsonOptions());
		try {
			switch (String.valueOf(aPublicName).toUpperCase()) {
				case "XTDCUSLST": return listCustomers(aCtx, wIn, wStart);
				case "XTDCTYVIEW": return listCities(aCtx, wIn, wStart);
				case "XTDCUSMIN": return listCustomersMin(aCtx, wIn, wStart);
				case "XTDCUSCARD": return list(aCtx, wIn, wStart, "XTDCUSCARD", pCustomers, pCustomers.rows(), "XTDCARD", (aOut, aRow) -> cardFields(aCtx, aOut, aRow));
				case "XTDLOGIN": return login(aCtx, wIn, wStart);
				case "XTDVAT": return computeVat(aCtx, wIn, wStart);
				case "XTDCUSFLASH": return flashView(aCtx, wIn, wStart);
				case "XTDUPLOAD": return upload(aCtx, wIn, wStart);
				default: return refuse("Sub-program " + aPublicName + " is not published in folder " + FOLDER);
			}
		} catch (IllegalArgumentException e) {
			return refuse(aPublicName + ": " + e.getMessage());
		}
	}

	/** read: reads a customer by its key. */
	public synchronized CAdxResultXml read(CAdxCallContext aCtx, String aPublicName, CAdxParamKeyValue[] aKeys) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		Map<String, String> wRow = pCustomers.get(keyValue(aKeys));
		if (wRow == null) return refuse("Customer " + keyValue(aKeys) + " does not exist");
		return answer(aCtx, objectXml(wRow), "Read customer " + wRow.get("CUSCOD"), wStart);
	}

	/** save: creates a customer from the object XML. */
	public synchronized CAdxResultXml save(CAdxCallContext aCtx, String aPublicName, String aObjectXml) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		try {
			Map<String, String> wIn = new CX3Xml(aObjectXml).getGroup(OBJ_GRP);
			String wCode = wIn.getOrDefault("CUSCOD", "").trim().toUpperCase();
			if (wCode.isEmpty()) return refuse("Customer code CUSCOD is mandatory");
			if (pCustomers.get(wCode) != null) return refuse("Customer " + wCode + " already exists");
			Map<String, String> wRow = new LinkedHashMap<>();
			for (String xCol : pCustomers.getColumns().keySet()) wRow.put(xCol, "");
			wRow.put("CUSAMT", "0.00");
			setFields(wRow, wIn);
			wRow.put("CUSCOD", wCode);
			pCustomers.put(wRow);
			stamp(wCode, aCtx);
			return answer(aCtx, objectXml(pCustomers.get(wCode)), "Created customer " + wCode, wStart, "Customer " + wCode + " created");
		} catch (IllegalArgumentException e) {
			return refuse(e.getMessage());
		} catch (Exception e) {
			return refuse("Bad object XML - " + e.getMessage());
		}
	}

	/** modify: changes the fields of a customer given in the object XML. */
	public synchronized CAdxResultXml modify(CAdxCallContext aCtx, String aPublicName, CAdxParamKeyValue[] aKeys, String aObjectXml) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		Map<String, String> wRow = pCustomers.get(keyValue(aKeys));
		if (wRow == null) return refuse("Customer " + keyValue(aKeys) + " does not exist");
		try {
			Map<String, String> wIn = new CX3Xml(aObjectXml).getGroup(OBJ_GRP);
			wIn.remove("CUSCOD");
			Map<String, String> wNew = new LinkedHashMap<>(wRow);
			setFields(wNew, wIn);
			pCustomers.put(wNew);
			stamp(wNew.get("CUSCOD"), aCtx);
			return answer(aCtx, objectXml(wNew), "Modified customer " + wNew.get("CUSCOD"), wStart,
					"Customer " + wNew.get("CUSCOD") + " modified");
		} catch (IllegalArgumentException e) {
			return refuse(e.getMessage());
		} catch (Exception e) {
			return refuse("Bad object XML - " + e.getMessage());
		}
	}

	/** delete: deletes a customer. */
	public synchronized CAdxResultXml delete(CAdxCallContext aCtx, String aPublicName, CAdxParamKeyValue[] aKeys) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		Map<String, String> wRow = pCustomers.remove(keyValue(aKeys));
		if (wRow == null) return refuse("Customer " + keyValue(aKeys) + " does not exist");
		pStamps.remove(wRow.get("CUSCOD"));
		return answer(aCtx, new CX3Xml.CWriter().toString(), "Deleted customer " + wRow.get("CUSCOD"), wStart,
				"Customer " + wRow.get("CUSCOD") + " deleted");
	}

	/** actionObject with keys: runs an action of the object on a customer (RESETAMT, button A: amount set to zero). */
	public synchronized CAdxResultXml actionObject(CAdxCallContext aCtx, String aPublicName, String aAction, CAdxParamKeyValue[] aKeys) {
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		return action(aCtx, aAction, keyValue(aKeys));
	}

	/** actionObject with the object XML: the customer is the one of the key CUSCOD of the XML. */
	public synchronized CAdxResultXml actionObject(CAdxCallContext aCtx, String aPublicName, String aAction, String aObjectXml) {
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		try {
			return action(aCtx, aAction, new CX3Xml(aObjectXml).getGroup(OBJ_GRP).get("CUSCOD"));
		} catch (Exception e) {
			return refuse("Bad object XML - " + e.getMessage());
		}
	}

	/**
	 * query: the left list of the customers. Each key is a column and a pattern: * (all), X* (starts with), *X*
	 * (contains), &gt;X, &gt;=X, &lt;X, &lt;=X (compared), X (equal). The lines are sorted on the key column, in
	 * descending order when the key column is searched backwards (&lt;).
	 */
	public synchronized CAdxResultXml query(CAdxCallContext aCtx, String aPublicName, CAdxParamKeyValue[] aKeys, int aMaxRows) {
		long wStart = System.currentTimeMillis();
		String wRefused = checkObject(aCtx, aPublicName);
		if (wRefused != null) return refuse(wRefused);
		List<Map<String, String>> wRows = pCustomers.rows();
		boolean wBackwards = false;
		for (CAdxParamKeyValue xKey : aKeys == null ? new CAdxParamKeyValue[0] : aKeys) {
			String wCol = String.valueOf(xKey.getKey()).toUpperCase();
			String wPattern = xKey.getValue() == null ? "*" : xKey.getValue().trim();
			if (pCustomers.getType(wCol) == null) return refuse("Key " + wCol + " is not a field of object " + aPublicName);
			wBackwards |= wCol.equals(pCustomers.getKey()) && wPattern.startsWith("<");
			wRows.removeIf(aRow -> !matches(wCol, aRow.get(wCol), wPattern));
		}
		Comparator<Map<String, String>> wOrder = pCustomers.comparator(pCustomers.getKey());
		wRows.sort(wBackwards ? wOrder.reversed() : wOrder);
		if (aMaxRows > 0 && wRows.size() > aMaxRows) wRows = wRows.subList(0, aMaxRows);
		CX3Xml.CWriter wOut = new CX3Xml.CWriter().tab(OBJ_GRP, Math.max(aMaxRows, wRows.size()), wRows.size());
		int wNum = 0;
		for (Map<String, String> xRow : wRows) rowFields(wOut.lin(++wNum), pCustomers, xRow).endLin();
		return answer(aCtx, wOut.endTab().toString(), "Left list of " + aPublicName + ": " + wRows.size() + " line(s)", wStart);
	}

	/** Any operation the folder does not publish. */
	public CAdxResultXml notPublished(String aOperation, String aPublicName) {
		return refuse("Operation " + aOperation + " of " + aPublicName + " is not published in folder " + FOLDER);
	}

	//--------------------------------------------------------------------------------------------
	// Sub-programs
	//--------------------------------------------------------------------------------------------

	private CAdxResultXml listCustomers(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		return list(aCtx, aIn, aStart, "XTDCUSLST", pCustomers, pCustomers.rows(), "XTDCUS", null);
	}

	// The customers by city: number of customers and total amount of each city
	private CAdxResultXml listCities(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		CX3Table wCities = new CX3Table("CTYNAM", CX3Table.CHAR, "CTYNBR", CX3Table.INTEGER, "CTYAMT", CX3Table.DECIMAL);
		for (Map<String, String> xRow : pCustomers.rows()) {
			Map<String, String> wCity = wCities.get(xRow.get("CUSCTY"));
			BigDecimal wAmount = CX3Table.number(xRow.get("CUSAMT"));
			if (wCity == null) {
				wCities.add(xRow.get("CUSCTY"), "1", wAmount.toPlainString());
			} else {
				wCity.put("CTYNBR", String.valueOf(Integer.parseInt(wCity.get("CTYNBR")) + 1));
				wCity.put("CTYAMT", CX3Table.number(wCity.get("CTYAMT")).add(wAmount).toPlainString());
			}
		}
		return list(aCtx, aIn, aStart, "XTDCTYVIEW", wCities, wCities.rows(), "XTDCTY", null);
	}

	// The customers whose amount is at least the parameter MINAMT
	private CAdxResultXml listCustomersMin(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		String wMin = param(aIn.getTable("AX_PAR"), "MINAMT");
		if (wMin == null) throw new IllegalArgumentException("Parameter MINAMT is mandatory");
		BigDecimal wMinAmt = decimal(wMin, "MINAMT");
		List<Map<String, String>> wRows = pCustomers.rows();
		wRows.removeIf(aRow -> CX3Table.number(aRow.get("CUSAMT")).compareTo(wMinAmt) < 0);
		return list(aCtx, aIn, aStart, "XTDCUSMIN", pCustomers, wRows, "XTDCUS", null);
	}

	// The rows aRows of aTable selected by AX_WHR, sorted by AX_ORD (else by key), the page of AX_PAR in the table aResult,
	// each line written by aLine (its columns when null)
	private CAdxResultXml list(CAdxCallContext aCtx, CX3Xml aIn, long aStart, String aName, CX3Table aTable, List<Map<String, String>> aRows,
			String aResult, BiConsumer<CX3Xml.CWriter, Map<String, String>> aLine) {
		List<Map<String, String>> wParams = aIn.getTable("AX_PAR");
		int wMax = Math.min(Math.max(intParam(wParams, "$REC_MAX", LIST_DIM), 1), LIST_DIM);
		int wStartAt = Math.max(intParam(wParams, "$REC_STARTAT", 1), 1);
		boolean wRandom = intParam(wParams, "$RANDOM", 0) == 1;

		List<Map<String, String>> wRows = aRows;
		CCriteria wCriteria = new CCriteria(aTable, aIn.getTable("AX_WHR"));
		wRows.removeIf(aRow -> !wCriteria.accepts(aRow));
		if (wRandom) {
			Collections.shuffle(wRows);
			wStartAt = 1;
		} else {
			Comparator<Map<String, String>> wOrder = null;
			for (Map<String, String> xSort : aIn.getTable("AX_ORD")) {
				String wCol = xSort.getOrDefault(CXtdIdMappingFld.FLD_AXORDCOD.getStrId(), "").trim().toUpperCase();
				if (aTable.getType(wCol) == null) throw new IllegalArgumentException("Sort field " + wCol + " unknown");
				Comparator<Map<String, String>> wCmp = aTable.comparator(wCol);
				String wType = xSort.getOrDefault(CXtdIdMappingFld.FLD_AXORDTYP.getStrId(), "1").trim();
				if (EXtdSortOrder.getEnum(CXWsvcXml.str2Int(wType, 0)) == EXtdSortOrder.DESCENDANT) wCmp = wCmp.reversed();
				wOrder = wOrder == null ? wCmp : wOrder.thenComparing(wCmp);
			}
			wRows.sort(wOrder == null ? aTable.comparator(aTable.getKey()) : wOrder.thenComparing(aTable.comparator(aTable.getKey())));
		}
		int wTotal = wRows.size();
		List<Map<String, String>> wPage = wRows.subList(Math.min(wStartAt - 1, wTotal), Math.min(wStartAt - 1 + wMax, wTotal));
		boolean wHasNext = wStartAt - 1 + wPage.size() < wTotal;

		// The parameters are sent back with the counters set
		Map<String, String> wReturned = new LinkedHashMap<>();
		for (Map<String, String> xParam : wParams)
			wReturned.put(xParam.getOrDefault(CXtdIdMappingFld.FLD_AXPARCOD.getStrId(), ""), xParam.getOrDefault(CXtdIdMappingFld.FLD_AXPARVAL.getStrId(), ""));
		wReturned.put("$TOTAL_COUNT", String.valueOf(wTotal));
		wReturned.put("$RET_COUNT", String.valueOf(wPage.size()));
		wReturned.put("$HAS_NEXT", wHasNext ? "1" : "0");
		CX3Xml.CWriter wOut = new CX3Xml.CWriter().tab("AX_PAR", Math.max(wReturned.size(), 20), wReturned.size());
		int wNum = 0;
		for (Map.Entry<String, String> xParam : wReturned.entrySet())
			wOut.lin(++wNum).fld(CXtdIdMappingFld.FLD_AXPARCOD.getStrId(), CX3Table.CHAR, xParam.getKey())
					.fld(CXtdIdMappingFld.FLD_AXPARVAL.getStrId(), CX3Table.CHAR, xParam.getValue()).endLin();
		wOut.endTab().tab(aResult, LIST_DIM, wPage.size());
		wNum = 0;
		for (Map<String, String> xRow : wPage) {
			if (aLine == null) rowFields(wOut.lin(++wNum), aTable, xRow);
			else aLine.accept(wOut.lin(++wNum), xRow);
			wOut.endLin();
		}
		wOut.endTab();
		return answer(aCtx, wOut.toString(), aName + ": lines " + wStartAt + " to " + (wStartAt - 1 + wPage.size()) + " of " + wTotal, aStart);
	}

	private CAdxResultXml login(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		Map<String, String> wIn = aIn.getGroup(CXtdIdMappingGrp.GRP_LOGIN_PARAMS.getStrId());
		String wCode = wIn.getOrDefault(CXtdIdMappingFld.FLD_AXUSERCODE.getStrId(), "").trim().toUpperCase();
		Map<String, String> wUser = pUsers.get(wCode);
		boolean wOk = wUser != null && wUser.get("USRPWD").equals(wIn.getOrDefault(CXtdIdMappingFld.FLD_AXPWD.getStrId(), ""));
		CX3Xml.CWriter wOut = new CX3Xml.CWriter().grp(CXtdIdMappingGrp.GRP_LOGIN_PARAMS.getStrId())
				.fld(CXtdIdMappingFld.FLD_AXUSERCODE.getStrId(), CX3Table.CHAR, wOk ? wCode : "")
				.fld(CXtdIdMappingFld.FLD_AXPWD.getStrId(), CX3Table.CHAR, "")
				.fld(CXtdIdMappingFld.FLD_AXUSERPROFILE.getStrId(), CX3Table.CHAR, wOk ? wUser.get("USRPRF") : "").endGrp();
		wOut.tab(CXtdIdMappingGrp.TAB_LOGIN_RESULT.getStrId(), 10, wOk ? 2 : 0);
		if (wOk) {
			wOut.lin(1).fld(CXtdIdMappingFld.FLD_AXLOGCOD.getStrId(), CX3Table.CHAR, "NAME")
					.fld(CXtdIdMappingFld.FLD_AXLOGVAL.getStrId(), CX3Table.CHAR, wUser.get("USRNAM")).endLin();
			wOut.lin(2).fld(CXtdIdMappingFld.FLD_AXLOGCOD.getStrId(), CX3Table.CHAR, "PROFILE")
					.fld(CXtdIdMappingFld.FLD_AXLOGVAL.getStrId(), CX3Table.CHAR, wUser.get("USRPRF")).endLin();
		}
		wOut.endTab();
		CAdxResultXml wResult = answer(aCtx, wOut.toString(), "XTDLOGIN: user " + wCode + (wOk ? " logged in" : " refused"), aStart);
		if (!wOk) wResult.setMessages(new CAdxMessage[] { message("2", "Invalid user or password") });
		return wResult;
	}

	private CAdxResultXml computeVat(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		Map<String, String> wIn = aIn.getGroup("XTDVAT");
		BigDecimal wAmount = decimal(wIn.get("AMOUNT"), "AMOUNT");
		BigDecimal wRate = decimal(wIn.getOrDefault("RATE", "20"), "RATE");
		BigDecimal wVat = wAmount.multiply(wRate).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
		String wOut = new CX3Xml.CWriter().grp("XTDVAT")
				.fld("AMOUNT", CX3Table.DECIMAL, wAmount.toPlainString())
				.fld("RATE", CX3Table.DECIMAL, wRate.toPlainString())
				.fld("VAT", CX3Table.DECIMAL, wVat.toPlainString())
				.fld("TOTAL", CX3Table.DECIMAL, wAmount.add(wVat).toPlainString()).endGrp().toString();
		return answer(aCtx, wOut, "XTDVAT: " + wAmount + " at " + wRate + "%", aStart);
	}

	// The view XTDCUSVIEW of the customer CUSCOD, with the ACTION asked, for a flash field
	private CAdxResultXml flashView(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		List<String> wIds = aIn.getList("XTDFLASH", "APARAMIDS");
		List<String> wValues = aIn.getList("XTDFLASH", "APARAMVALUES");
		int wNb = decimal(aIn.getGroup("XTDFLASH").get("ANBPARAM"), "ANBPARAM").intValue();
		if (wNb > wIds.size() || wNb > wValues.size()) throw new IllegalArgumentException("ANBPARAM " + wNb + " is more than the parameters given");
		Map<String, String> wParams = new HashMap<>();
		for (int i = 0; i < wNb; i++) wParams.put(wIds.get(i).toUpperCase(), wValues.get(i));
		if (!"XTDCUSVIEW".equals(wParams.get("PVIEWCODE"))) throw new IllegalArgumentException("Portal view " + wParams.get("PVIEWCODE") + " unknown");
		Map<String, String> wRow = pCustomers.get(String.valueOf(wParams.get("CUSCOD")).trim().toUpperCase());
		if (wRow == null) throw new IllegalArgumentException("Customer " + wParams.get("CUSCOD") + " does not exist");
		CX3Xml.CWriter wView = new CX3Xml.CWriter().grp("XTDCUSVIEW");
		rowFields(wView, pCustomers, wRow).fld("ACTION", CX3Table.CHAR, wParams.getOrDefault("ACTION", "")).endGrp();
		String wOut = new CX3Xml.CWriter().grp("XTDFLASH").fld("ANBPARAM", CX3Table.INTEGER, String.valueOf(wNb))
				.fld("ACLOBOUT", CX3Table.CLOB, wView.toString()).endGrp().toString();
		return answer(aCtx, wOut, "XTDCUSFLASH: view XTDCUSVIEW of customer " + wRow.get("CUSCOD"), aStart);
	}

	// The size and the checksum of the bytes received
	private CAdxResultXml upload(CAdxCallContext aCtx, CX3Xml aIn, long aStart) {
		Map<String, String> wIn = aIn.getGroup("XTDUPLOAD");
		byte[] wBytes;
		try {
			wBytes = Base64.getMimeDecoder().decode(wIn.getOrDefault("ABYTES", ""));
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("ABYTES is not base64 - " + e.getMessage());
		}
		CRC32 wCrc = new CRC32();
		wCrc.update(wBytes);
		String wFile = wIn.getOrDefault("FILNAM", "");
		String wCrc32 = String.format("%08x", wCrc.getValue());
		String wOut = new CX3Xml.CWriter().grp("XTDUPLOAD").fld("FILNAM", CX3Table.CHAR, wFile)
				.fld("SIZE", CX3Table.INTEGER, String.valueOf(wBytes.length)).fld("CRC32", CX3Table.CHAR, wCrc32).endGrp().toString();
		return answer(aCtx, wOut, "XTDUPLOAD: file " + wFile + " received, " + wBytes.length + " bytes, CRC32 " + wCrc32, aStart);
	}

	private CAdxResultXml action(CAdxCallContext aCtx, String aAction, String aKey) {
		long wStart = System.currentTimeMillis();
		if (!RESETAMT_BUTTON.equalsIgnoreCase(String.valueOf(aAction).trim())) return refuse("Action " + aAction + " is not an action of object CUS");
		Map<String, String> wRow = pCustomers.get(aKey);
		if (wRow == null) return refuse("Customer " + aKey + " does not exist");
		wRow.put("CUSAMT", "0.00");
		stamp(aKey, aCtx);
		return answer(aCtx, objectXml(wRow), "Action RESETAMT on customer " + aKey, wStart, "Amount of customer " + aKey + " reset");
	}

	//--------------------------------------------------------------------------------------------
	// Tools
	//--------------------------------------------------------------------------------------------

	/** Selection criteria of the list (table AX_WHR), with their brackets and logical operators. */
	private final class CCriteria {
		private final CX3Table pTable;
		private final List<String> pTokens = new ArrayList<>();
		private final List<Map<String, String>> pLines;
		private int pPos;
		private Map<String, String> pRow;

		CCriteria(CX3Table aTable, List<Map<String, String>> aLines) {
			pTable = aTable;
			pLines = aLines;
			for (int i = 0; i < aLines.size(); i++) {
				Map<String, String> wLine = aLines.get(i);
				String wCol = wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHRCOD.getStrId(), "").trim().toUpperCase();
				if (pTable.getType(wCol) == null) throw new IllegalArgumentException("Criterion field " + wCol + " unknown");
				for (char xChar : wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHRLFTBRK.getStrId(), "").trim().toCharArray()) if (xChar == '(') pTokens.add("(");
				pTokens.add("#" + i);
				for (char xChar : wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHRRGTBRK.getStrId(), "").trim().toCharArray()) if (xChar == ')') pTokens.add(")");
				if (i + 1 < aLines.size()) {
					String wLogical = wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHRANDOR.getStrId(), "1").trim();
					pTokens.add(EXtdOperatorLogical.getEnum(CXWsvcXml.str2Int(wLogical, 0)) == EXtdOperatorLogical.OR ? "OR" : "AND");
				}
			}
		}

		boolean accepts(Map<String, String> aRow) {
			if (pTokens.isEmpty()) return true;
			pRow = aRow;
			pPos = 0;
			boolean wResult = or();
			if (pPos != pTokens.size()) throw new IllegalArgumentException("Unbalanced brackets in the criteria");
			return wResult;
		}

		private boolean or() {
			boolean wResult = and();
			while (pPos < pTokens.size() && pTokens.get(pPos).equals("OR")) {
				pPos++;
				wResult |= and();
			}
			return wResult;
		}

		private boolean and() {
			boolean wResult = factor();
			while (pPos < pTokens.size() && pTokens.get(pPos).equals("AND")) {
				pPos++;
				wResult &= factor();
			}
			return wResult;
		}

		private boolean factor() {
			if (pPos >= pTokens.size()) throw new IllegalArgumentException("Incomplete criteria");
			String wToken = pTokens.get(pPos++);
			if (wToken.equals("(")) {
				boolean wResult = or();
				if (pPos >= pTokens.size() || !pTokens.get(pPos++).equals(")")) throw new IllegalArgumentException("Unbalanced brackets in the criteria");
				return wResult;
			}
			if (!wToken.startsWith("#")) throw new IllegalArgumentException("Misplaced " + wToken + " in the criteria");
			Map<String, String> wLine = pLines.get(Integer.parseInt(wToken.substring(1)));
			String wCol = wLine.get(CXtdIdMappingFld.FLD_AXWHRCOD.getStrId()).trim().toUpperCase();
			return compare(pTable, wCol, pRow.get(wCol), wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHROPE.getStrId(), "1").trim(),
					wLine.getOrDefault(CXtdIdMappingFld.FLD_AXWHRCODVAL.getStrId(), ""));
		}
	}

	// The operator is the rank of an EXtdOperatorCompare
	private static boolean compare(CX3Table aTable, String aCol, String aValue, String aOperator, String aCrit) {
		EXtdOperatorCompare wOperator = EXtdOperatorCompare.getEnum(CXWsvcXml.str2Int(aOperator, 0));
		if (wOperator == null) throw new IllegalArgumentException("Criterion operator " + aOperator + " unknown");
		switch (wOperator) {
			case IGNORE: return true;
			case EQUAL: return aTable.compare(aCol, aValue, aCrit) == 0;
			case DIFFERENT: return aTable.compare(aCol, aValue, aCrit) != 0;
			case GREATER: return aTable.compare(aCol, aValue, aCrit) > 0;
			case GREATEROREQUAL: return aTable.compare(aCol, aValue, aCrit) >= 0;
			case LESS: return aTable.compare(aCol, aValue, aCrit) < 0;
			case LESSOREQUAL: return aTable.compare(aCol, aValue, aCrit) <= 0;
			case STARTSWITH: return aValue.startsWith(aCrit);
			case CONTAINS: return aValue.contains(aCrit);
			default: return !aValue.contains(aCrit); // DONOTCONTAIN
		}
	}

	// Left list key pattern
	private boolean matches(String aCol, String aValue, String aPattern) {
		if (aPattern.isEmpty() || aPattern.equals("*")) return true;
		if (aPattern.startsWith(">=")) return pCustomers.compare(aCol, aValue, aPattern.substring(2)) >= 0;
		if (aPattern.startsWith("<=")) return pCustomers.compare(aCol, aValue, aPattern.substring(2)) <= 0;
		if (aPattern.startsWith(">")) return pCustomers.compare(aCol, aValue, aPattern.substring(1)) > 0;
		if (aPattern.startsWith("<")) return pCustomers.compare(aCol, aValue, aPattern.substring(1)) < 0;
		if (aPattern.contains("*")) {
			String[] wParts = aPattern.split("\\*", -1);
			StringBuilder wRegex = new StringBuilder();
			for (int i = 0; i < wParts.length; i++) wRegex.append(i == 0 ? "" : ".*").append(Pattern.quote(wParts[i]));
			return Pattern.compile(wRegex.toString(), Pattern.DOTALL).matcher(aValue).matches();
		}
		return aValue.equals(aPattern);
	}

	private static int intParam(List<Map<String, String>> aParams, String aCode, int aDefault) {
		String wValue = param(aParams, aCode);
		if (wValue == null) return aDefault;
		try {
			return Integer.parseInt(wValue.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Parameter " + aCode + " is not a number");
		}
	}

	// The value of the parameter aCode of a table AX_PAR, null if it is not there
	private static String param(List<Map<String, String>> aParams, String aCode) {
		for (Map<String, String> xParam : aParams) {
			if (aCode.equalsIgnoreCase(xParam.getOrDefault(CXtdIdMappingFld.FLD_AXPARCOD.getStrId(), "").trim()))
				return xParam.getOrDefault(CXtdIdMappingFld.FLD_AXPARVAL.getStrId(), "");
		}
		return null;
	}

	private static BigDecimal decimal(String aValue, String aName) {
		try {
			return new BigDecimal(aValue.trim());
		} catch (Exception e) {
			throw new IllegalArgumentException(aName + " [" + aValue + "] is not a number");
		}
	}

	// Sets the customer fields given (amount: a number, date: YYYYMMDD or empty)
	private void setFields(Map<String, String> aRow, Map<String, String> aFields) {
		for (Map.Entry<String, String> xField : aFields.entrySet()) {
			String wType = pCustomers.getType(xField.getKey());
			if (wType == null) continue;
			String wValue = xField.getValue().trim();
			if (CX3Table.DECIMAL.equals(wType)) wValue = decimal(wValue, xField.getKey()).setScale(2, RoundingMode.HALF_UP).toPlainString();
			if (CX3Table.DATE.equals(wType) && !wValue.isEmpty() && !wValue.matches("\\d{8}"))
				throw new IllegalArgumentException(xField.getKey() + " [" + wValue + "] is not a date YYYYMMDD");
			aRow.put(xField.getKey(), wValue);
		}
	}

	private void stamp(String aCode, CAdxCallContext aCtx) {
		pStamps.put(aCode, new String[] { new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), aCtx.getCodeUser().toUpperCase() });
	}

	private String objectXml(Map<String, String> aRow) {
		String[] wStamp = pStamps.getOrDefault(aRow.get("CUSCOD"), new String[] { "", "" });
		CX3Xml.CWriter wOut = new CX3Xml.CWriter().grp(OBJ_GRP);
		rowFields(wOut, pCustomers, aRow).endGrp();
		return wOut.grp(CXtdIdMappingGrp.X3OBJ_ADXTEC.getStrId()).fld(CXtdIdMappingFld.FLD_WW_MODSTAMP.getStrId(), CX3Table.CHAR, wStamp[0])
				.fld(CXtdIdMappingFld.FLD_WW_MODUSER.getStrId(), CX3Table.CHAR, wStamp[1]).endGrp().toString();
	}

	private static CX3Xml.CWriter rowFields(CX3Xml.CWriter aOut, CX3Table aTable, Map<String, String> aRow) {
		for (Map.Entry<String, String> xCol : aTable.getColumns().entrySet()) aOut.fld(xCol.getKey(), xCol.getValue(), aRow.get(xCol.getKey()));
		return aOut;
	}

	// The fields of a customer, then those of its card if it has one
	private void cardFields(CAdxCallContext aCtx, CX3Xml.CWriter aOut, Map<String, String> aRow) {
		rowFields(aOut, pCustomers, aRow);
		Map<String, String> wCard = pCards.get(aRow.get("CUSCOD"));
		if (wCard == null) return;
		String wStatus = wCard.get("CUSSTA");
		String wLogo = wCard.get("CUSLOGO");
		String wNote = wCard.get("CUSNOTE");
		aOut.fld("CUSSTA", CX3Table.INTEGER, wStatus, "MENULOCAL", String.valueOf(STATUS_MENU),
				"MENULAB", STATUS_LABELS.get(aCtx.getCodeLang().toUpperCase())[Integer.parseInt(wStatus) - 1]);
		aOut.fld("CUSLOGO", CX3Table.BLOB, wLogo, "MIMETYPE", "image/png", "BYTES", String.valueOf(Base64.getDecoder().decode(wLogo).length));
		aOut.fld("CUSNOTE", CX3Table.CLOB, wNote, "MIMETYPE", "text/html", "ENCODING", "UTF-8", "LENGTH", String.valueOf(wNote.length()));
	}

	// A logo: a PNG image of 16 x 16 pixels of one colour, in base64
	private static String logo(Color aColor) {
		BufferedImage wImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		Graphics2D wGraphics = wImage.createGraphics();
		wGraphics.setColor(aColor);
		wGraphics.fillRect(0, 0, 16, 16);
		wGraphics.dispose();
		ByteArrayOutputStream wPng = new ByteArrayOutputStream();
		try {
			ImageIO.write(wImage, "png", wPng);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(wPng.toByteArray());
	}

	private static String keyValue(CAdxParamKeyValue[] aKeys) {
		if (aKeys != null) {
			for (CAdxParamKeyValue xKey : aKeys) if ("CUSCOD".equalsIgnoreCase(String.valueOf(xKey.getKey()).trim())) return String.valueOf(xKey.getValue()).trim().toUpperCase();
			if (aKeys.length == 1) return String.valueOf(aKeys[0].getValue()).trim().toUpperCase();
		}
		return "";
	}

	// The call context: pool of this folder, known user with its password, language of the folder
	private String checkContext(CAdxCallContext aCtx) {
		if (aCtx == null) return "No call context";
		if (!POOL.equalsIgnoreCase(String.valueOf(aCtx.getPoolAlias()))) return "Pool " + aCtx.getPoolAlias() + " unknown";
		Map<String, String> wUser = pUsers.get(String.valueOf(aCtx.getCodeUser()).toUpperCase());
		if (wUser == null || !wUser.get("USRPWD").equals(aCtx.getPassword())) return "User " + aCtx.getCodeUser() + ": wrong user or password";
		for (String xLang : LANGS) if (xLang.equalsIgnoreCase(aCtx.getCodeLang())) return null;
		return "Language " + aCtx.getCodeLang() + " is not a language of folder " + FOLDER;
	}

	private String checkObject(CAdxCallContext aCtx, String aPublicName) {
		String wRefused = checkContext(aCtx);
		if (wRefused == null && !"CUS".equalsIgnoreCase(String.valueOf(aPublicName).trim()))
			wRefused = "Object " + aPublicName + " is not published in folder " + FOLDER;
		return wRefused;
	}

	// The result XML aXml, in JSON when the request asks it
	private static CAdxResultXml answer(CAdxCallContext aCtx, String aXml, String aReport, long aStart, String... aInfos) {
		CAdxResultXml wResult = new CAdxResultXml();
		wResult.setStatus(1);
		wResult.setResultXml(aXml);
		if ("JSON".equalsIgnoreCase(config(aCtx, OPT_RETURN))) {
			try {
				wResult.setResultXml(CX3Xml.toJson(aXml, config(aCtx, OPT_JSON)));
			} catch (Exception e) {
				return refuse("Bad JSON options " + config(aCtx, OPT_JSON) + " - " + e.getMessage());
			}
		}
		CAdxMessage[] wMessages = new CAdxMessage[aInfos.length];
		for (int i = 0; i < aInfos.length; i++) wMessages[i] = message("1", aInfos[i]);
		wResult.setMessages(wMessages);
		wResult.setTechnicalInfos(technicalInfos(aReport, System.currentTimeMillis() - aStart,
				String.valueOf(aCtx.getRequestConfig()).contains("adxwss.trace.on=on") ? aReport + "\n" + aXml : ""));
		return wResult;
	}

	// The value of the option aName= of the request's configuration, null if it is not there
	private static String config(CAdxCallContext aCtx, String aName) {
		for (String xOption : String.valueOf(aCtx.getRequestConfig()).split("&")) if (xOption.startsWith(aName)) return xOption.substring(aName.length());
		return null;
	}

	private static CAdxResultXml refuse(String aMessage) {
		CAdxResultXml wResult = new CAdxResultXml();
		wResult.setStatus(0);
		wResult.setResultXml("");
		wResult.setMessages(new CAdxMessage[] { message("3", aMessage) });
		wResult.setTechnicalInfos(technicalInfos(aMessage, 0, ""));
		return wResult;
	}

	private static CAdxMessage message(String aType, String aText) {
		CAdxMessage wMessage = new CAdxMessage();
		wMessage.setType(aType);
		wMessage.setMessage(aText);
		return wMessage;
	}

	private static CAdxTechnicalInfos technicalInfos(String aReport, long aDuration, String aTrace) {
		CAdxTechnicalInfos wInfos = new CAdxTechnicalInfos();
		wInfos.setPoolEntryIdx(1);
		wInfos.setTotalDuration(aDuration);
		wInfos.setPoolExecDuration(aDuration);
		wInfos.setProcessReport(aReport);
		wInfos.setProcessReportSize(aReport.length());
		wInfos.setTraceRequest(aTrace);
		wInfos.setTraceRequestSize(aTrace.length());
		return wInfos;
	}
}
