/*
 * Holds a list of CDataRow records and derives new lists from it: filtering by predicate, by date
 * range, session and column values, sorting by date, and grouping by row id, with the id grouping
 * built lazily and cached in pByIds. Every derived list carries the same type string, which toJSON
 * and toCsv pass to CDataRow to pick headers. timeGraphById walks the rows of one id (or all
 * rows), drops timings outside a range, and collects consecutive timings into buckets keyed by a
 * truncated calendar period, adding each bucket to a CDataIntGraph. Bucketing compares each row
 * only with the current bucket's reference row, so it expects rows in date order, such as
 * sortByDate returns.
 */
package xtend.util.activity;

import com.ixvodex.util.CXStringUtils;
import org.json.JSONException;
import org.json.JSONStringer;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xtend.util.CXtdMiscUtils;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdMap;

public class CDataRows extends CXtdList<CDataRow> implements IJSON {

	/**
	 * Category codes run from coarsest to finest, and timeGraphById's nested comparisons add one
	 * calendar field per level.
	 */
	public static final int TIME_CAT_MONTH = 0;
	public static final int TIME_CAT_WEEK = 1;
	public static final int TIME_CAT_DAY = 2;
	public static final int TIME_CAT_HOUR = 3;
	public static final int TIME_CAT_MINUTE = 4;
	public static final int TIME_CAT_SECOND = 5;

	/**
	 * Read-only lookup from lower-case category names to codes, used by getCategIdx.
	 */
	private static final Map<String, Integer> TIME_CAT = Collections.unmodifiableMap(new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;
		{
			put("month", TIME_CAT_MONTH);
			put("week", TIME_CAT_WEEK);
			put("day", TIME_CAT_DAY);
			put("hour", TIME_CAT_HOUR);
			put("minute", TIME_CAT_MINUTE);
			put("second", TIME_CAT_SECOND);
		}
	});

	/**
	 * Rows grouped by id, filled on the first getMapIds call and dropped by destroy.
	 */
	private CXtdMap<String, CDataRows> pByIds;

	/**
	 * Type string passed to every list this class creates and used to pick JSON and CSV headers.
	 */
	private String pTypeData;

	public CDataRows(String typeData) {
		super();
		pByIds = null;
		pTypeData = typeData;
	}

	/**
	 * Destroys each grouped sublist and drops the cache first, then destroys this list's own rows
	 * and empties the list; null entries are skipped.
	 */
	public void destroy() {
		if (pByIds != null) {
			for (CDataRows row : pByIds.values()) {
				if (row != null) {
					row.destroy();
				}
			}
			pByIds.clear();
			pByIds = null;
		}

		each(new IDataProcessor() {
			@Override
			public boolean process(CDataRow row, int idx) {
				if (row != null) {
					row.destroy();
				}
				return true;
			}
		});

		clear();
	}

	/**
	 * Returns a new list of the same type holding the accepted rows in current order; a null
	 * filter keeps every row, and this list is left unchanged.
	 */
	public CDataRows filter(IDataFilter filter) {
		CDataRows res = new CDataRows(pTypeData);

		for (CDataRow row : getList()) {
			if (filter == null || filter != null && filter.accept(row)) {
				res.add(row);
			}
		}

		return res;
	}

	/**
	 * Calls the processor on each row with its zero-based position, stopping at the first false
	 * result and returning false; otherwise returns true, including for an empty list.
	 */
	public boolean each(IDataProcessor processor) {
		int idx = 0;
		for (CDataRow row : getList()) {
			if (!processor.process(row, idx)) {
				return false;
			}
			idx++;
		}

		return true;
	}

	/**
	 * Sorts a copy of the rows by ascending date into a new list; Arrays.sort on objects is
	 * stable, so rows with equal dates keep their relative order.
	 */
	public CDataRows sortByDate() {
		CDataRow[] arr = toArray(new CDataRow[size()]);
		Arrays.sort(arr, new Comparator<CDataRow>() {
			@Override
			public int compare(CDataRow o1, CDataRow o2) {
				return o1.date.compareTo(o2.date);
			}
		});

		CDataRows res = new CDataRows(pTypeData);
		res.addAll(arr);
		return res;
	}

	/**
	 * Groups rows by id() and keeps list order within each group; the map is built on the first
	 * call and the same instance is returned after that.
	 */
	public CXtdMap<String, CDataRows> getMapIds() {
		if (pByIds == null) {
			pByIds = new CXtdMap<String, CDataRows>();
			for (CDataRow row : getList()) {
				CDataRows idRows = pByIds.get(row.id());
				if (idRows == null) {
					idRows = new CDataRows(pTypeData);
					pByIds.put(row.id(), idRows);
				}
				idRows.add(row);
			}
		}
		return pByIds;
	}

	/**
	 * A null id stands for all rows and returns this list; an id with no rows gives null.
	 */
	public CDataRows getById(String id) {
		return id == null ? this : getMapIds().get(id);
	}

	/**
	 * A blank id, user or language adds no condition for that column.
	 */
	public CDataRows select(String dateMin, String dateMax, String sessId, String id, String user, String lang) {
		return select(dateMin, dateMax, sessId, new int[] { CDataRow.IDX_ID, CDataRow.IDX_USER, CDataRow.IDX_LANG }, new String[] { id, user, lang });
	}

	public CDataRows select(String dateMin, String dateMax, String sessId, int[] colIdx, String[] colValues) {
		// Bounds come as millisecond strings; a parsed value of 0 or below becomes a null bound.
		long l = CXStringUtils.strToLong(CXStringUtils.strFullTrim(dateMin), 0);
		Date dMin = l > 0 ? new Date(l) : null;

		l = CXStringUtils.strToLong(CXStringUtils.strFullTrim(dateMax), 0);
		Date dMax = l > 0 ? new Date(l) : null;

		return select(dMin, dMax, sessId, colIdx, colValues);
	}

	public CDataRows select(Date dmin, Date dmax, String sessId) {
		return select(dmin, dmax, sessId, null, null);
	}

	public CDataRows select(Date dmin, Date dmax, String sessId, int[] colIdx, String[] colValues) {
		// A blank session id means no session condition.
		sessId = CXStringUtils.strFullTrim(sessId);
		if (sessId == null || sessId.isEmpty()) {
			sessId = null;
		}

		// Column conditions are ignored when the arrays are missing, empty or of different
		// lengths; otherwise pairs with blank values are dropped. Example: indexes [ID, USER,
		// LANG] with values ["A", "", " fr "] compact to [ID, LANG] and ["A", "fr"].
		if (colIdx == null || colValues == null || colIdx.length <= 0 || colIdx.length != colValues.length) {
			colIdx = null;
			colValues = null;
		} else {
			String[] tmpVals = new String[colValues.length];
			int[] tmpIdx = new int[colIdx.length];
			int jdx = 0;
			for (int i = 0; i < colIdx.length; i++) {
				String val = CXStringUtils.strFullTrim(colValues[i]);
				if (val != null && !val.isEmpty()) {
					tmpVals[jdx] = val;
					tmpIdx[jdx] = colIdx[i];
					jdx++;
				}
			}
			if (jdx == 0) {
				colIdx = null;
				colValues = null;
			} else {
				colIdx = Arrays.copyOf(tmpIdx, jdx);
				colValues = Arrays.copyOf(tmpVals, jdx);
			}
		}

		CDataRows res = new CDataRows(pTypeData);
		for (CDataRow row : getList()) {
			// A row must fall within the date bounds, match the session if one is set, and match
			// every remaining column value case-insensitively; a row with no value in a filtered
			// column is rejected.
			if (row.dateBelongsTo(dmin, dmax) && (sessId == null || row.sessId().equals(sessId))) {
				boolean select = true;

				if (colIdx != null && colValues != null && colIdx.length > 0 && colIdx.length == colValues.length) {
					for (int i = 0; i < colIdx.length; i++) {
						int idx = colIdx[i];
						String value = row.value(idx);
						if (value == null || !value.equalsIgnoreCase(colValues[i])) {
							select = false;
							break;
						}
					}
				}

				if (select) {
					res.add(row);
				}
			}
		}

		return res;
	}

	public CDataIntGraph timeGraphById(boolean x3Time, String cat) {
		return timeGraphById(x3Time, cat, 0, 0);
	}

	public CDataIntGraph timeGraphById(boolean x3Time, String cat, int minTime, int maxTime) {
		return timeGraphById(null, x3Time, cat, minTime, maxTime);
	}

	public CDataIntGraph timeGraphById(String id, boolean x3Time, String cat) {
		return timeGraphById(id, x3Time, cat, 0, 0);
	}

	public CDataIntGraph timeGraphById(String id, boolean x3Time, String cat, int minTime, int maxTime) {
		// Limits of 0 or below mean unbounded; a time is kept when minTime <= time < maxTime, so
		// minTime 100 and maxTime 500 keep 100 to 499.
		minTime = minTime <= 0 ? Integer.MIN_VALUE : minTime;
		maxTime = maxTime <= 0 ? Integer.MAX_VALUE : maxTime;

		CDataIntGraph map = new CDataIntGraph();
		int categrorize = getCategIdx(cat);
		// An unknown or missing category falls back to hourly buckets.
		categrorize = categrorize == -1 ? TIME_CAT_HOUR : categrorize;

		CDataRows rows = getById(id);
		if (rows != null) {
			GregorianCalendar dateRef = null;
			GregorianCalendar dateCur = null;
			boolean changed;
			CXtdList<Integer> collector = new CXtdList<Integer>();
			for (CDataRow row : rows) {
				// With x3Time set, rows for which isWSVC() is true use wsvcX3Duration() instead of
				// timeMs().
				int time = row.isWSVC() && x3Time ? row.wsvcX3Duration() : row.timeMs();

				// Filter asked values
				if (time < minTime || time >= maxTime) {
					continue;
				}

				// Collect data
				if (dateRef == null) {
					// The first kept row sets the reference date and never closes a bucket.
					changed = false;
					dateRef = row.date;
				} else {
					dateCur = row.date;
					changed = false;

					// A period changes when the year differs or, by category, the month, the week
					// of year, or the day of year plus, going finer, the hour, minute and second.
					// Example in hour mode: 10:59 and 11:02 on the same day differ in hour, so the
					// 10:00 bucket closes.
					boolean yearChanged = dateCur.get(Calendar.YEAR) != dateRef.get(Calendar.YEAR);
					if (categrorize == TIME_CAT_MONTH) {
						changed = yearChanged || dateCur.get(Calendar.MONTH) != dateRef.get(Calendar.MONTH);
					} else {
						if (categrorize == TIME_CAT_WEEK) {
							changed = yearChanged || dateCur.get(Calendar.WEEK_OF_YEAR) != dateRef.get(Calendar.WEEK_OF_YEAR);
						} else {
							changed = yearChanged || dateCur.get(Calendar.DAY_OF_YEAR) != dateRef.get(Calendar.DAY_OF_YEAR);
							if (categrorize == TIME_CAT_DAY) {
								changed = changed;
							} else {
								changed = changed || dateCur.get(Calendar.HOUR_OF_DAY) != dateRef.get(Calendar.HOUR_OF_DAY);
								if (categrorize == TIME_CAT_HOUR) {
									changed = changed;
								} else {
									changed = changed || dateCur.get(Calendar.MINUTE) != dateRef.get(Calendar.MINUTE);
									if (categrorize == TIME_CAT_MINUTE) {
										changed = changed;
									} else {
										if (categrorize == TIME_CAT_SECOND) {
											changed = changed || dateCur.get(Calendar.SECOND) != dateRef.get(Calendar.SECOND);
										}
									}
								}
							}
						}
					}
				}

				// On a change the collected times are stored under the reference's truncated date,
				// then a new collector starts with the current row as reference, so the current
				// row's time opens the next bucket.
				if (changed) {
					// Add and save metrics...
					map.add(formatDate(dateRef, categrorize), collector);

					// ... and start new tally
					if (dateCur != null) {
						collector = new CXtdList<Integer>();
						dateRef = dateCur;
					}
				}

				collector.add(time);
			}

			// After the loop the open bucket is stored if it holds any time; when no row is kept
			// the graph stays empty.
			if (collector != null && collector.size() > 0 && dateRef != null) {
				// Final graph addition
				map.add(formatDate(dateRef, categrorize), collector);
			}
		}

		return map;
	}

	/**
	 * Case-insensitive lookup of a category name; returns -1 for any name not in TIME_CAT.
	 */
	public static int getCategIdx(String categ) {
		categ = CXtdMiscUtils.strCheck(categ).toLowerCase();
		Integer i = TIME_CAT.get(categ);
		return i == null ? -1 : i.intValue();
	}

	/**
	 * Turns a reference date into a new bucket key: month gives the last day of its month at
	 * midnight, week the date six days after the week's first day with the time of day kept, day
	 * gives midnight, and hour, minute and second zero the finer fields. Example: in hour mode
	 * 14:37:22 becomes 14:00:00 of the same day. Any other code returns the input itself.
	 */
	private static GregorianCalendar formatDate(GregorianCalendar dateRef, int cat) {
		switch (cat) {
		case TIME_CAT_MONTH:
			dateRef = new GregorianCalendar(dateRef.get(Calendar.YEAR), dateRef.get(Calendar.MONTH), dateRef.getActualMaximum(Calendar.DAY_OF_MONTH));
		break;

		case TIME_CAT_WEEK:
			// Work on a copy so the row's own date is left untouched
			dateRef = (GregorianCalendar) dateRef.clone();
			dateRef.set(Calendar.DAY_OF_WEEK, dateRef.getFirstDayOfWeek());
			dateRef.add(Calendar.DAY_OF_MONTH, 6);
		break;

		case TIME_CAT_DAY:
			dateRef = new GregorianCalendar(dateRef.get(Calendar.YEAR), dateRef.get(Calendar.MONTH), dateRef.get(Calendar.DAY_OF_MONTH));
		break;

		case TIME_CAT_HOUR:
			dateRef = new GregorianCalendar(dateRef.get(Calendar.YEAR), dateRef.get(Calendar.MONTH), dateRef.get(Calendar.DAY_OF_MONTH), dateRef.get(Calendar.HOUR_OF_DAY), 0, 0);
		break;

		case TIME_CAT_MINUTE:
			dateRef = new GregorianCalendar(dateRef.get(Calendar.YEAR), dateRef.get(Calendar.MONTH), dateRef.get(Calendar.DAY_OF_MONTH), dateRef.get(Calendar.HOUR_OF_DAY), dateRef.get(Calendar.MINUTE), 0);
		break;

		case TIME_CAT_SECOND:
			dateRef = new GregorianCalendar(dateRef.get(Calendar.YEAR), dateRef.get(Calendar.MONTH), dateRef.get(Calendar.DAY_OF_MONTH), dateRef.get(Calendar.HOUR_OF_DAY), dateRef.get(Calendar.MINUTE), dateRef.get(Calendar.SECOND));
		break;
		}
		return dateRef;
	}

	/**
	 * Returns the rows as a new typed array in list order.
	 */
	public CDataRow[] toArray() {
		return super.toArray(new CDataRow[size()]);
	}

	@Override
	public JSONStringer toJSON(JSONStringer aWriter) throws JSONException {
		if (aWriter == null) {
			aWriter = new JSONStringer();
		}

		aWriter.object();

		String[] headers = CDataRow.getHeaders(pTypeData, true);
		if (headers != null) {
			aWriter.key("headers").value(headers);
		}

		aWriter.key("count").value(size());

		aWriter.key("grid");
		aWriter.array();
		Iterator<CDataRow> it = iterator();
		while (it.hasNext()) {
			it.next().toJSON(aWriter);
		}
		aWriter.endArray();

		aWriter.endObject();
		return aWriter;
	}

	@Override
	public String toJSON() throws JSONException {
		return toJSON(new JSONStringer()).toString();
	}

	@Override
	public String toJSONString() {
		return toString();
	}

	/**
	 * Appends a header line ended by CRLF when the type has one, then each row ended by LF; a null
	 * builder is replaced by a new one, and the builder is returned.
	 */
	public StringBuilder toCsv(StringBuilder sb) {
		if (sb == null) {
			sb = new StringBuilder();
		}

		String csvHeaders = CDataRow.csvGetHeader(pTypeData);
		if (csvHeaders != null && !csvHeaders.isEmpty()) {
			sb.append(csvHeaders).append("\r\n");
		}
		for (CDataRow row : this) {
			row.toCsv(sb).append("\n");
		}
		return sb;
	}

	public String toCsv() {
		return toCsv(new StringBuilder()).toString();
	}
}
