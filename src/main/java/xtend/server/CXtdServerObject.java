package xtend.server;

import java.nio.charset.Charset;

import xtend.server.common.CXtdObjectBase;
import xtend.server.common.CXtdResources;
import xtend.util.id.CXtdIdRsrc;

/**
 * Parent object for all server object's
 */
public abstract class CXtdServerObject extends CXtdObjectBase<CXtdServerContext> {

  /**
   * Default constructor. <b>Be careful to init the context before using the object</b>
   */
  public CXtdServerObject() {
  }

  /**
   * Create a new object and use current object context
   * 
   * @param aCreator Parent object
   */
  public CXtdServerObject(CXtdServerObject aCreator) {
    // The cast picks the context constructor; a bare null would match both constructors. A null
    // creator gives an object with no context.
    this((aCreator == null) ? (CXtdServerContext) null : aCreator.getCtxBase());
  }

  /**
   * This new object has a context
   * 
   * @param aCtx Server context
   */
  public CXtdServerObject(CXtdServerContext aCtx) {
    super(aCtx);
  }

  /**
   * Destroy object
   */
  @Override
  public void destroy() {
    super.destroy();
  }

  @Override
  public CXtdServerContext getCtxSrv() {
    // The server context is the same object as the base context, typed for server use.
    return getCtxBase();
  }

  @Override
  public String getRsrc(CXtdIdRsrc aId, Object... aParams) {
    return getCtxBase().getRsrc(aId, aParams);
  }

  @Override
  public CXtdResources getResources() {
    return getCtxBase().getResources();
  }

  /**
   * Return default charset for generated document, taken from the general setup
   * 
   * @return Default charset
   */
  public Charset getDefaultCharset() {
    // Read through the server context on every call, so a context must be set first.
    return getCtxSrv().getGenSetup().getDefaultCharset();
  }
}
