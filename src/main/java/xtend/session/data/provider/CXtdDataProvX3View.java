package xtend.session.data.provider;

import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;

/**
 * CXtdDataProvX3View
 */
public class CXtdDataProvX3View extends CXtdDataProvX3Table
{

  /* Constructeur */
  /**
   * Constructor : CXtdDataProvX3View
   * @param aCreator
   */
  protected CXtdDataProvX3View(CXtdHtmBuildAdxBLC aCreator)
  {
    // Adds no behaviour: parameter building and result reading come entirely from
    // CXtdDataProvX3Table.
    super(aCreator);
  }


  /**
   * Method  : destroy
   * Purpose : Destruction
   */
  @Override
  public void destroy()
  {
    super.destroy();
  }

}
