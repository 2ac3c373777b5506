/*
 * A Runnable that receives its parameters through setParam before it runs.
 */
package test.scripting;

interface IRunnable extends Runnable {


  void setParam(Object... aArgs);


}
