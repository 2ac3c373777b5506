package xtend.util.itm;

import java.math.BigDecimal;

import xtend.server.rsrcx3.CXtdSrvMenuLocal;

/***
 * Menu Value.<br>
 * Base on an Int Value.<br>
 * 
 * 
 */
public class CXtdItmValX3Menu extends CXtdItmVal<Integer> {
	
	private String pLabel = null;
	private CXtdSrvMenuLocal pMenu  = null;
//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValX3Menu(int aValue, String aLabel) { 
		super(new Integer(aValue),EXtdItmValType.X3MENU);
		// With no label, the number's text is used. pLabel is then never null, so no menu lookup
		// happens.
		pLabel = aLabel == null?  getValue().toString() : aLabel;
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValX3Menu.

	public CXtdItmValX3Menu(Integer aValue, CXtdSrvMenuLocal aMenu) { 
		super(aValue,EXtdItmValType.X3MENU);
		// No label yet; getMenuLabel looks it up from the menu on first use.
		pMenu = aMenu;
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValX3Menu.
	
//================================================================================================================================== GETTERS
	public String getMenuLabel(){
		Integer wRank = getValue();
		// The lookup result is cached only when non-null; a null result is retried on the next
		// call.
		if(pLabel == null && pMenu != null && wRank != null){
			pLabel = pMenu.getLabel(wRank);
		}//Fin de creationLabel.
		return pLabel;
	}//-----------------------------------------------------------------------Fin de la methode getMenuLabel.

	/**
	 * Get the String Value 
	 * @return
	 */
	public String getValStr(){ return String.valueOf(getValue()); }
	
	/**
	 * Override to handle Num to Num Case value comparison.
	 */
	@Override	protected int compareValTo(CXtdItmVal aVal) {
		
		// Only numeric parameters are compared by value. Others use text comparison, so "10" sorts
		// before "9".
		if(aVal.isNumeric()) {																	//Tests Si Numerique.
			if(aVal.isEmpty()) {	return isEmpty() ? 0 : 1 ; } 								//Val Parametre Is Empty.
			if(isEmpty()) { return -1; 		 }												//Val Courrante Is Empty.
				
			if(aVal.isInt()){																	//Tests Si Entier.
				return  getValue().compareTo((Integer)aVal.getValue());				//Compare Entier.
			}else{
				// Any numeric parameter that is not an int is cast to BigDecimal.
				BigDecimal wOther = (BigDecimal )aVal.getValue();								//Cast Val en Decimal.
				return  new BigDecimal(getValue().intValue()).compareTo(wOther);				//Compare Decimal
			}

		}//Fin De Val Numeric
		
		//Regular case.
		return super.compareValTo(aVal);
		
	}//------------------------------------------------------------------------------------Fin de la methode compareValTo.


	@Override
	public String getValueX3Str() {//TODO : Voir si cela ne serait pas mieux de retourner ici le label !!!, en gros tout simplement le Ranck
			// The rank number as text, not the label. Empty gives "".
			return isEmpty() ? EMPTY_STR : String.valueOf(getValue()  ) ; 	}

	@Override		public Object getJSONValue() {return getValue();}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		descrAddProp(wSB, "Label", getMenuLabel() ) ;
		return wSB;
	}//------------------------------------------------------------------------------------Fin de la methode descrToBuilder.
	
}//--------------------------------------------------------------------------------End Of Class CXtdItmValX3Menu--.
