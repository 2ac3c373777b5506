/*
 * Thread that runs an IXtdJsRunner and keeps a reference to it, so its runner and id can be read
 * back.
 */
package test.scripting;

public class CXJsLauncherThread  extends Thread
{ 
   private IXtdJsRunner pMyTarget;

   public CXJsLauncherThread( IXtdJsRunner aMyTarget) 
   {
      super( aMyTarget); 
      pMyTarget = aMyTarget;
   }
    
   public String     getMyId()      {return pMyTarget.getId();}
   public IXtdJsRunner getMyTarget()  {return pMyTarget;}
   
}
