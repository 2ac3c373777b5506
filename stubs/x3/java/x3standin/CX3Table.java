// Part of the X3 ERP stand-in (stubs/x3): a small working replacement of the X3 ERP for the Xtend server.
package x3standin;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table of the in-memory X3 folder: typed columns, the first one is the key; rows keyed by their key, in
 * insertion order. Values are X3 strings: dates YYYYMMDD, decimals with a '.' separator.
 */
public final class CX3Table {

	/** Column types, as the TYPE attribute of a result field */
	public static final String CHAR = "Char";
	public static final String DECIMAL = "Decimal";
	public static final String DATE = "Date";
	public static final String INTEGER = "Integer";
	public static final String BLOB = "Blob";
	public static final String CLOB = "Clob";

	private final Map<String, String> pColumns = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> pRows = new LinkedHashMap<>();

	/**
	 * @param aColumns pairs name, type; the first column is the key
	 */
	public CX3Table(String... aColumns) {
		for (int i = 0; i + 1 < aColumns.length; i += 2) pColumns.put(aColumns[i], aColumns[i + 1]);
	}

	/** @return the key column */
	public String getKey() {
		return pColumns.keySet().iterator().next();
	}

	/** @return the columns (name to type), in order */
	public Map<String, String> getColumns() {
		return pColumns;
	}

	/** @return the type of a column, null if it is not a column */
	public String getType(String aColumn) {
		return pColumns.get(aColumn);
	}

	/** Adds or replaces a row given its values in column order. */
	public void add(String... aValues) {
		Map<String, String> wRow = new LinkedHashMap<>();
		int i = 0;
		for (String xCol : pColumns.keySet()) wRow.put(xCol, i < aValues.length ? aValues[i++] : "");
		put(wRow);
	}

	/** Adds or replaces a row (a copy of it). */
	public void put(Map<String, String> aRow) {
		pRows.put(aRow.get(getKey()), new LinkedHashMap<>(aRow));
	}

	/** @return the row of this key (the table's own map), null if none */
	public Map<String, String> get(String aKey) {
		return aKey == null ? null : pRows.get(aKey);
	}

	/** @return the removed row, null if none */
	public Map<String, String> remove(String aKey) {
		return pRows.remove(aKey);
	}

	/** @return a copy of the list of the rows */
	public List<Map<String, String>> rows() {
		return new ArrayList<>(pRows.values());
	}

	/** @return the comparator of the values of a column, by its type */
	public Comparator<Map<String, String>> comparator(String aColumn) {
		return (aRow1, aRow2) -> compare(aColumn, aRow1.getOrDefault(aColumn, ""), aRow2.getOrDefault(aColumn, ""));
	}

	/** @return the comparison of a value of a column with another value (numbers as numbers) */
	public int compare(String aColumn, String aValue, String aOther) {
		if (DECIMAL.equals(getType(aColumn)) || INTEGER.equals(getType(aColumn))) return number(aValue).compareTo(number(aOther));
		return aValue.compareTo(aOther);
	}

	/** @return the number of a decimal string, 0 if it is not one */
	public static BigDecimal number(String aValue) {
		try {
			return new BigDecimal(aValue.trim());
		} catch (Exception e) {
			return BigDecimal.ZERO;
		}
	}
}
