/*
 * Names the kinds of value an item can hold. Each kind has a display label returned by
 * descrToString and an index equal to its declaration position, 0 to 6.
 */
package xtend.util.itm;

import xtend.util.CXtdMiscUtils;

//=============================================================================

public enum EXtdItmValType {

  STR("Str",0)
, INT("Int",1)
, DEC("Decimal",2)
, DATE("Date",3)
, WEBRSRC("WebRsrc",4)
, X3MENU("X3Menu",5)
, XTDMENU("XTDMENU",6)
;

  private String pDescr = null; 
  private int pIdx = 0;
  
  EXtdItmValType(String aDescr, int aIdx) {
    pDescr = aDescr;
    pIdx = aIdx;
  }
  
  public boolean isString(){
  	return this == STR;
  }
  
  public boolean isInt(){
  	return this == INT;
  }  
  
  public boolean isDec(){
  	return this == DEC;
  }  

  public boolean isDate(){
  	return this == DATE;
  }  

  public boolean isWebRsrc(){
  	return this == WEBRSRC;
  }
  
  public boolean isX3Menu(){
    return this == X3MENU;
  }
  
  public boolean isXTDMenu(){
    return this == XTDMENU;
  }

  /**
   * Only INT and DEC count as numeric; DATE and the other kinds do not.
   */
  public boolean isNumeric(){
  	return isDec() || isInt();
  }  

  public String descrToString(){
  	return pDescr;
  }  
  
  public int getIdx() {
    return pIdx; 
  }
  
  //========================================= Methodes static
  public static EXtdItmValType getEnum(final int aIdx) {
    // Passes aIdx plus one, not aIdx, to the shared helper, together with the constants in
    // declaration order.
    return (EXtdItmValType) CXtdMiscUtils.enumGetVal(aIdx+1, EXtdItmValType.values());
  }
  
}
//=============================================================================
