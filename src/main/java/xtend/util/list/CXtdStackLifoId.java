/*
 * Stack over an unsynchronized CXtdListId built with pUnicId false. It adds lookup, removal and
 * membership tests by CXtdId, which delegate to the underlying list instead of acting only on the
 * top.
 */
package xtend.util.list;

import xtend.util.id.CXtdId;
import xtend.util.id.IXtdId;

public class CXtdStackLifoId<ClassObject extends IXtdId> 
             extends CXtdAbstractStackLifo<ClassObject,CXtdListId<ClassObject>>
{   
	public CXtdStackLifoId(int pInitCapacity)
    {
        super(new CXtdListId<ClassObject>(pInitCapacity));
    }
	
	@Override
	public CXtdStackLifoId<ClassObject> clone()
	{
		return(CXtdStackLifoId<ClassObject>)super.clone();
	}
	public ClassObject get(CXtdId pId)
	{
		return (ClassObject)getStackList().get(pId);
	}
	
	public boolean remove(CXtdId pId)
    {
    	return getStackList().remove(pId);
	}
	
	public boolean contains(CXtdId pId)
    {
    	return getStackList().contains(pId);
	}
}
