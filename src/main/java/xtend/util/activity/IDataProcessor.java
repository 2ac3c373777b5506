package xtend.util.activity;

/**
 * Interface to process data.
 *
 * During the call the caller sends the data object and its index into the (sorted) list.
 * The result of the process states on what to do after the call. It can stop the loop is the return object is false,
 * or can contunue to process data.
 *
 */
public interface IDataProcessor
{
	/**
	 * aIndex is the row's position in the sorted list. Returning false stops the loop.
	 */
	boolean process(CDataRow aRow, int aIndex);
}
