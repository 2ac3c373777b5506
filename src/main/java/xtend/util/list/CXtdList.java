/*
 * Unsynchronized list that rejects nulls by default. Its constructors differ only in initial
 * content, capacity and whether nulls are allowed, and all pass false as the synchronization flag
 * to the parent.
 */
package xtend.util.list;

public class CXtdList<ClassObject> 
             extends CXtdAbstractList<ClassObject>
{    
	public CXtdList()
    {
    	this(0);
    }
	
	public CXtdList(int pInitCapacity)
    {
        super(false,false,pInitCapacity);
    }
    
	public CXtdList(ClassObject aArray[],int pInitCapacity)
    {
		super(aArray,false,false,pInitCapacity);
    }
	
	public CXtdList(CXtdAbstractList<ClassObject> aList,int pInitCapacity)
    {
		super(aList,false,false,pInitCapacity);
    }
	
	public CXtdList(boolean pAcceptNull,int pInitCapacity)
    {
        super(false,pAcceptNull,pInitCapacity);
    }
	
	@Override
	public CXtdList<ClassObject> clone()
	{
		return (CXtdList<ClassObject>)super.clone();
	}
}
