/*
 * Stack over an unsynchronized CXtdList that rejects null elements; the no-arg constructor passes
 * capacity 0 to the list.
 */
package xtend.util.list;

public class CXtdStackLifo<ClassObject> 
             extends CXtdAbstractStackLifo<ClassObject,CXtdList<ClassObject>>
{   
    public CXtdStackLifo()
    {
    	this(0);
    }
	
	public CXtdStackLifo(int pInitCapacity)
    {
        super(new CXtdList<ClassObject>(pInitCapacity));
    }
    
	@Override
	public CXtdStackLifo<ClassObject> clone()
	{
		return (CXtdStackLifo<ClassObject>)super.clone();
	}
}
