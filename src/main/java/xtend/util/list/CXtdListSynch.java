/*
 * Synchronized list variant: passes true as the synchronization flag and rejects null elements
 * unless pAcceptNull is given.
 */
package xtend.util.list;

public class CXtdListSynch<ClassObject> 
             extends CXtdAbstractList<ClassObject>
{    
	public CXtdListSynch()
    {
    	this(0);
    }
	
	public CXtdListSynch(int pInitCapacity)
    {
        super(true,false,pInitCapacity);
    }

	public CXtdListSynch(boolean pAcceptNull,int pInitCapacity)
    {
        super(true,pAcceptNull,pInitCapacity);
    }
	
	@Override
	public CXtdListSynch<ClassObject> clone()
	{
		return (CXtdListSynch<ClassObject>)super.clone();
	}
}
