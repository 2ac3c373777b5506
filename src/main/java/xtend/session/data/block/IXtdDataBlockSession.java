/*
 * Contract for session data blocks: session events, an id and description, lookup of an item by
 * id, the underlying block, and destruction.
 */
package xtend.session.data.block;

import com.ixvodex.util.IXDescriber;

import xtend.session.IXtdSessEvents;
import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;
import xtend.util.itm.CXtdItem;

/**
 * Interface for session specific data block
 */
public interface IXtdDataBlockSession extends IXtdSessEvents, IXtdId, IXDescriber {

  public void destroy();
  
  public CXtdItem getItem(CXtdId aId);
  
  public CXtdDataBlock getDataBlock();
  
}
