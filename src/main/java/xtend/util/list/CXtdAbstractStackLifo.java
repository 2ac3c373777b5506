/*
 * Presents a list as a last-in, first-out stack whose top is the end of the list: push appends,
 * and pop and peek act on the last element. The list is supplied by the subclass constructor, and
 * every operation delegates to it.
 */
package xtend.util.list;

import java.util.List;

import xtend.util.excep.CXtdInternalError;

@SuppressWarnings("unchecked")
public class CXtdAbstractStackLifo<ClassObject,ClassList extends CXtdAbstractList<ClassObject>>
implements Cloneable
{
	
	private ClassList pStack = null;

	
	public CXtdAbstractStackLifo(ClassList pList)
	{
		this.pStack = pList;
	}
	@Override
	public CXtdAbstractStackLifo<ClassObject, ClassList> clone()
	{
        CXtdAbstractStackLifo<ClassObject, ClassList> wClone = null;
        try
        {
			wClone              = (CXtdAbstractStackLifo<ClassObject, ClassList>)super.clone();
			// The list is cloned too, so the copy and the original do not push into and pop from
			// the same storage.
			wClone.pStack       = (ClassList) this.pStack.clone();
            return wClone;
        }
        catch (CloneNotSupportedException eExcep)
        {
            throw new CXtdInternalError(this,eExcep,"clone");
        }
	}
    protected ClassList getStackList()
    {
    	return this.pStack;
    }
	
	public ClassObject push(ClassObject pObj)
	{
		// Returns the pushed object only when the list's add reports success, otherwise null.
		return (this.pStack.add(pObj)) ? pObj : null;
	}

	public ClassObject pop()
	{
		return this.pStack.removeLast();
	}

	public ClassObject peek()
	{
		return this.pStack.getLast();
	}
	
	public ClassObject getIdx(int pIdx)
	{
		// Counts down from the top: with three elements, getIdx(0) reads list position 2, the top,
		// and getIdx(2) reads position 0, the bottom.
		return this.pStack.get(size() - 1 - pIdx);
	}

	public int size()
    {
        return this.pStack.size();
    }

	public void clear()
    {
        this.pStack.clear();
    }
	
	public boolean isEmpty()
    {
		return this.pStack.isEmpty();
	}
	
	public List<ClassObject> getListObjects()
    {
        return this.pStack.getList();
    }
	
	public String descrToString(boolean pTitle,boolean pObjects)
    {
        StringBuilder wTmp = new StringBuilder();
            
        if (pTitle)
        {
            wTmp.append("Stack - Class[").append(this.getClass().getSimpleName()).append("]\n");
        }
        
        wTmp.append(this.pStack.descrToString(pTitle,pObjects));
        return wTmp.toString();
    }
}
