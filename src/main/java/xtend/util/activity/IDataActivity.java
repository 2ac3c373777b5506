/*
 * Declares six queries that return text from activity data, in pairs with the same filter
 * parameters (date bounds, session, id, user, language), differing only by a csv or json prefix.
 */
package xtend.util.activity;

// HTML access methods for activity data objects
public interface IDataActivity
{
	String csvGetData(String type, String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;
	String jsonGetData(String type, String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;

	/**
	 * Unlike the other two pairs, this pair takes no type argument.
	 */
	String csvGetWsvcBusy(String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;
	String jsonGetWsvcBusy(String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;

	/**
	 * Same parameter list as the data pair, so one set of filter values serves both.
	 */
	String csvGetResponseTime(String type, String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;
	String jsonGetResponseTime(String type, String dateMin, String dateMax, String sessId, String id, String user, String lang) throws Exception;
}
