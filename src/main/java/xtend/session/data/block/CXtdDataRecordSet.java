/*
 * Holds an ordered, index-addressed collection of BLC line blocks, read like a recordset. Callers
 * walk it with hasMore(i) and read(i), where read returns null for any index outside 0 to size
 * minus one instead of failing. toJSON writes one JSON array holding each line's own JSON,
 * optionally filtered by a field parameter passed to every line. newEmptyBlockList hands out one
 * shared empty instance whose add refuses new lines, so that instance stays empty for every
 * caller.
 */
package xtend.session.data.block;

import org.json.JSONException;
import org.json.JSONStringer;
import org.json.JSONWriter;

import java.util.Collection;

import xtend.session.htmbuild.CXtdHtmBuildNodeAdx;
import xtend.session.htmbuild.script.CXtdJsDataIterator;
import xtend.util.IXtdJSON;
import xtend.util.list.CXtdList;

/* ************************************************************************************************
 * CXtdDataRecordSet
 * Class Software Object
 * ************************************************************************************************
 * Provides a receordset like object to manage mutiple blocks
 * - list like collection with empty status as mark to end
 * - contains dataBlockBLC/Line
 ************************************************************************************************
 */

public class CXtdDataRecordSet implements IXtdDataBlockReader, IXtdJSON
{
	//=================================================================================================
	//
	// CLASS DATA
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	// * S I N G L E T O N 
	private static final CXtdDataRecordSetEmpty sRecordSetEmpty = new CXtdDataRecordSetEmpty();
	
	/**
	 * Created by the constructor with the requested initial capacity; index 0 is the first line.
	 */
	private CXtdList<CXtdDataBlockBLCLine> pRecordSet = null;
	
	//=================================================================================================
	//
	// CLASS ACCESSORS 
	//
	//=================================================================================================
	
	//---------------------------------------------------------------------------------------------------------------------
	public void destroy()
	{
		// Only empties the list; the list object itself is kept, so size afterwards is 0.
		pRecordSet.clear();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public int size()
	{
		return pRecordSet.size();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public boolean isEmpty()
	{
		return pRecordSet.isEmpty();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public boolean hasMore(int aIdx) 
	{
		// Loop guard for index walks: with 3 lines, hasMore(2) is true and hasMore(3) is false.
		return aIdx < pRecordSet.size();
	}

	//---------------------------------------------------------------------------------------------------------------------
	public boolean add(CXtdDataBlockBLCLine aBlock) 
	{
		return pRecordSet.add(aBlock);
	}

	//---------------------------------------------------------------------------------------------------------------------
	@Override
	public CXtdDataBlockBLCLine read(int aIdx) 
	{
		// Bounds are checked on both sides: with 3 lines, read(2) returns the last line while
		// read(3) and read(-1) return null.
		return 
			(aIdx < size() && aIdx >= 0 
			? pRecordSet.get(aIdx) 
			: null);
	}

	//---------------------------------------------------------------------------------------------------------------------
	public Collection<CXtdDataBlockBLCLine> readValues() 
	{
		return pRecordSet.getList();
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public CXtdDataBlockBLCLine readLast() 
	{
		// An empty list gives index -1, which yields null rather than an exception.
		int wIdx = pRecordSet.size() - 1;
		return (wIdx >= 0 ? pRecordSet.get(wIdx) : null);
	}
	
	//---------------------------------------------------------------------------------------------------------------------
	public CXtdJsDataIterator newJsBlockIterator(CXtdHtmBuildNodeAdx aCreator) 
	{
		// The iterator receives this record set itself together with the node that creates it.
		return new CXtdJsDataIterator(aCreator, this);
	}

	/**********************************************************************************************
	 * Json from interface
	 *********************************************************************************************/
	
	@Override
	public String toJSON() throws JSONException 
	{
		// JSONStringer collects the output in memory, and its toString returns the finished array
		// text.
		return toJSON(new JSONStringer()).toString();
	}
	
	@Override
	public JSONWriter toJSON(JSONWriter aWriter) throws JSONException 
	{
		// Start array
		aWriter.array();
		// With no lines the writer still gets an opening and closing bracket, producing an empty
		// array.
		if (pRecordSet != null && !pRecordSet.isEmpty())
		{
			for (CXtdDataBlockBLCLine xLine : pRecordSet.getList())
			{
				// Each line writes its own JSON value as one element of the array.
				xLine.toJSON(aWriter);
			}
		}
		aWriter.endArray();
		return aWriter;
	}

	//---------------------------------------------------------------------------------------------------------------------
	public JSONWriter toJSON(JSONWriter aWriter, CXtdDataBlock.CXtdJSONParam aParam) throws JSONException 
	{
		// Start array
		aWriter.array();
		if (pRecordSet != null && !pRecordSet.isEmpty())
		{
			for (CXtdDataBlockBLCLine xLine : pRecordSet.getList())
			{
				// The same parameter goes to every line, which decides which fields to keep; the
				// array bracketing is unchanged.
				xLine.toJSON(aWriter, aParam);
			}
		}
		aWriter.endArray();
		return aWriter;
	}

	//=================================================================================================
	//
	// CLASS CONSTRUCTORS 
	//
	//=================================================================================================

	//---------------------------------------------------------------------------------------------------------------------
	public CXtdDataRecordSet(int aInitCapacity)
	{
		// Create the list
		pRecordSet = new CXtdList<CXtdDataBlockBLCLine>(aInitCapacity);
	}

	/**********************************************************************************************
	 * XTd Object - Construction singletone
	 *********************************************************************************************/
	
	//---------------------------------------------------------------------------------------------------------------------
	// * Empty block list generation
	public static CXtdDataRecordSet newEmptyBlockList()
	{
		// Returns the same static instance on every call, so all callers share it and must not
		// expect a private list.
		return sRecordSetEmpty;
	}

	//---------------------------------------------------------------------------------------------------------------------
	// * Empty block list
	public static class CXtdDataRecordSetEmpty extends CXtdDataRecordSet
	{
		public CXtdDataRecordSetEmpty()
		{
			// A capacity of 1 is enough, since add on this subclass never stores a line.
			super(1);
		}
		
		//---------------------------------------------------------------------------------------------------------------------
		// * Prevent from adding new data on empty list
		@Override
		public boolean add(CXtdDataBlockBLCLine aBlock) 
		{
			// With assertions enabled this throws an AssertionError; without them the call returns
			// false and the list stays empty.
			assert false : "Adding data to empty recordset is forbidden";
			return false;
		}
	}
}
