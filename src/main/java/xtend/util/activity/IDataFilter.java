package xtend.util.activity;

/**
 * Interface defining a filter for data access.
 *
 * Only selected data are return, which match the selection criterias.
 *
 */
public interface IDataFilter
{
	/**
	 * Returns true to keep the row in the selection.
	 */
	boolean accept(CDataRow aRow);
}
