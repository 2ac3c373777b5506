/*
 * Keeps activity log rows parsed from log files in memory, with a load time and an expiry time,
 * and serves them whole or filtered by activity type. A load flagged as the first after a refresh
 * discards earlier rows, restarts the expiry clock, appends every valid line of each file to pAll
 * and sorts it by date; later loads only append. Per-type views in pByType are built lazily from
 * pAll and dropped after each file load, so they are rebuilt from the latest rows. The select
 * methods pick the view for a type and pass the filter criteria down to CDataRows.
 */
package xtend.util.activity;

import com.ixvodex.util.CXFileText;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import xtend.server.CXtdServerManager;
import xtend.util.list.CXtdMap;

// ##########################################################################

public class CDataActivity {

    /**
     * Every valid row from all loaded files; replaced by a date-sorted copy at the end of a first
     * load.
     */
    private CDataRows    pAll        = null;
    /**
     * Lazy per-type subsets of pAll keyed by type code; the map itself is also the lock guarding
     * their construction and clearing.
     */
    private CXtdMap<String, CDataRows> pByType     = null;					// TYPE => Page (PAG) ou Entity (DLK)

    /**
     * Null until a first load, or when the timeout is zero or negative; needsRefresh treats null
     * as expired.
     */
    private GregorianCalendar pExpireDate = null;
    private GregorianCalendar pRefreshDate = null;
    /**
     * Expiry delay in minutes; zero or negative means the data is always reported as needing a
     * refresh.
     */
    private int          pTimeoutMn;


    //---------------------------------------------------------------------------------
    /**
     * @param timeoutMn delay in minutes before the loaded data expires
     */
    public CDataActivity(final int timeoutMn) {
        super();

        pTimeoutMn = timeoutMn;

        // Starts with empty containers so the getters never see null before the first load.
        reset();
    }


    //---------------------------------------------------------------------------------
    public void destroy() {

        reset();
    }

    //---------------------------------------------------------------------------------
    private void reset() {
        // Clears both dates so the data reads as not loaded, destroys each cached per-type view
        // and the full list, then installs fresh empty containers.
        pRefreshDate = null;
        pExpireDate = null;

        if (pByType != null) {
            for (Iterator<Map.Entry<String, CDataRows>> it = pByType.getIterator(); it.hasNext(); ) {
                Map.Entry<String, CDataRows> entry = it.next();
                CDataRows lpObj = entry.getValue();
                lpObj.destroy();
            }

            pByType.clear();
        }
        pByType = new CXtdMap<String, CDataRows>();

        if (pAll != null) {
            pAll.destroy();
        }
        pAll = new CDataRows("ALL");
    }


    //---------------------------------------------------------------------------------
    private void setExpire() {
        // Records the load moment; with a 15 minute timeout the expiry becomes now plus 15 * 60 *
        // 1000 = 900000 ms.
        pRefreshDate = new GregorianCalendar();
        pRefreshDate.setTime(new Date());

        if  (pTimeoutMn > 0) {
            pExpireDate = new GregorianCalendar();
            pExpireDate.setTimeInMillis((new Date()).getTime() + pTimeoutMn * 60 * 1000);
        }
        else {
            pExpireDate = null;
        }
    }


    //---------------------------------------------------------------------------------
    public String getLastUpdate() {
        // Before any first load the refresh date is null and a fixed text is returned instead of a
        // formatted date.
        return pRefreshDate == null ? "Not loaded" : CXtdServerManager.formateDate(null, pRefreshDate, true);
    }



    //---------------------------------------------------------------------------------
    public boolean needsRefresh() {

        // Null covers both the never-loaded state and a non-positive timeout, so either one forces
        // a reload.
        if (pExpireDate == null ) {
            return true;
        }

        GregorianCalendar d = new GregorianCalendar();
        d.setTime(new Date());
        // True only once the current time is strictly after the expiry instant.
        return d.compareTo(pExpireDate) > 0;
    }


    //---------------------------------------------------------------------------------
    public CDataRows getRows(final String anActivityType) {
        // Types not found in CXtdActivityLogger.LOG_TYPES yield null here, so the caller gets
        // every row rather than an empty set.
        CDataRows res = getPagesByTyp(anActivityType);
        if (res != null) {
            return res;
        }

        return pAll;
    }



    //---------------------------------------------------------------------------------
    public CDataRows getAll() {

        return pAll;
    }


    //---------------------------------------------------------------------------------
    /**
     * @return true if some activity rows are loaded
     */
    public boolean hasActivity() {

        return pAll != null && ! pAll.isEmpty();
    }



    //---------------------------------------------------------------------------------
    private CDataRows getPagesByTyp(final String anActivityType) {
        // Only known log types get a cached view; the subset is built once by scanning pAll in
        // order and keeping rows whose type matches exactly, then reused until the next reset or
        // file load.
        if (CXtdActivityLogger.LOG_TYPES.indexOf(anActivityType) >= 0) {
            CDataRows res;
            // Locking the map keeps two callers from building the same view at once and from
            // racing with the clear done in load.
            synchronized (pByType) {
                res = pByType.get(anActivityType);
                if (res == null) {
                    res = new CDataRows(anActivityType);
                    for (CDataRow lpObj : pAll.getList()) {
                        if (lpObj != null && lpObj.type().equals(anActivityType)) {
                            res.add(lpObj);
                        }
                    }
                    pByType.put(anActivityType, res);
                }
            }
            return res;
        }
        return null;
    }


    //---------------------------------------------------------------------------------
    public CDataRows getDlk() {

        return getPagesByTyp("DLK");
    }


    //---------------------------------------------------------------------------------
    public CDataRows getPages() {

        return getPagesByTyp("PAG");
    }


    //---------------------------------------------------------------------------------
    public CDataRows getWsvc() {

        return getPagesByTyp("WSC");
    }


    //---------------------------------------------------------------------------------
    public CDataRows getScripts() {

        return getPagesByTyp("SCT");
    }



    //---------------------------------------------------------------------------------
    public void load(List<CXFileText> logFiles, boolean isFirstLoadAfterRefresh) throws Exception {
        // A first load wipes earlier rows and restarts the expiry clock; otherwise the rows from
        // these files are appended to those already held.
        if (isFirstLoadAfterRefresh) {
            reset();
            setExpire();
        }

        // A null list after a first-load reset leaves no rows but still counts as loaded until
        // expiry.
        if (logFiles != null) {
            for (CXFileText lpPath : logFiles ) {
                // Each file is loaded with the flag off so the reset and the sort happen once for
                // the whole list rather than once per file.
                load(lpPath, false);
            }

            // Only a first load sorts; rows appended by later loads stay in file order after the
            // existing ones.
            if (isFirstLoadAfterRefresh) {
                pAll = pAll.sortByDate();
            }
        }
    }



    //---------------------------------------------------------------------------------
    public void load(final CXFileText aLogFile, boolean isFirstLoadAfterRefresh) throws Exception {

        if (isFirstLoadAfterRefresh) {
            reset();
            setExpire();
        }

        if (aLogFile != null) {
            // Each line becomes a CDataRow; lines it rejects, such as those with fewer than ten
            // columns, a non-positive timestamp or a result other than OK/KO, are skipped.
            List<String> lines = aLogFile.readLines();
            for (String line :lines) {
                CDataRow data = new CDataRow(line);
                if (data != null && data.isValid()) {
                    pAll.add(data);
                }
            }

            if (isFirstLoadAfterRefresh) {
                pAll = pAll.sortByDate();
            }

            // Cached per-type views were built from the previous contents of pAll, so they are
            // dropped and rebuilt on demand.
            synchronized (pByType) {
                pByType.clear();
            }
        }
    }




    //---------------------------------------------------------------------------------
    public CDataRows select(final String anActivityType, final String aDateMin, final String aDateMax, final String aSessId,
                             final String anId, final String aUser, final String aLang) {

        // An unknown or null type falls back to the full list before the filters are applied.
        CDataRows rows = getRows(anActivityType);
        if (rows != null) {
            rows = rows.select(aDateMin, aDateMax, aSessId, anId, aUser, aLang);
            return rows;
        }
        return new CDataRows(anActivityType);
    }



    //---------------------------------------------------------------------------------
    public CDataRows select(final String anActivityType, final String aDateMin, final String aDateMax, final String aSessId,
                             final int[] lpIdx, final String[] strAttendues) {

        CDataRows rows = getRows(anActivityType);
        if (rows != null) {
            rows = rows.select(aDateMin, aDateMax, aSessId, lpIdx, strAttendues);
            return rows;
        }

        return new CDataRows(anActivityType);
    }



    //---------------------------------------------------------------------------------
    public CDataRows selectWsvcBusy(final String aDateMin, final String aDateMax) {

        // Keeps web service rows whose pool status column is expected to hold BUSY, within the
        // optional date bounds and with no session filter.
        CDataRows rows = getRows("WSC");
        rows = rows.select(aDateMin, aDateMax, null, new int[] { CDataRow.IDX_WSWC_BUSY }, new String[] { "BUSY" });
        return rows;
    }


    //---------------------------------------------------------------------------------
    public CDataRows selectWsvcKo(final String aDateMin, final String aDateMax) {

        CDataRows rows = getRows("WSC");
        // Keeps web service rows whose result column is expected to hold KO, within the optional
        // date bounds.
        rows = rows.select(aDateMin, aDateMax, null, new int[] { CDataRow.IDX_OK }, new String[] { "KO" });
        return rows;
    }

}
