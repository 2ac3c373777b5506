package xtend.util.itm;

import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENCat;
import xtend.server.rsrcxtend.reposit.param.men.CXtdParamMENRoot;
import xtend.util.id.CXtdIdLang;

/**
 * Menu value holding a category code as text, with its category, level and a lazily loaded label.
 */
public class CXtdItmValXTDMenu extends CXtdItmVal<String> {



	private CXtdParamMENCat pCat 	= null;
	private int pLevel 				;
	private CXtdParamMENRoot pMEN 	= null;
	private CXtdIdLang pLang 		= null;
	private String 	  pLabel	= null;

	//================================================================================================================================== CONSTRUCTORS
	public CXtdItmValXTDMenu(CXtdParamMENCat aCat, int aLevel) {
		// The value is the category code at the given level. A null category gives an empty value.
		super(aCat == null ? null : aCat.getCatLevel(aLevel), EXtdItmValType.XTDMENU);
		pCat   = aCat;
		pLevel = aLevel;
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValXTDMenu.


	/*********
	 * Use this constructor for parametre handling.
	 */
	public CXtdItmValXTDMenu(String aCode, CXtdParamMENRoot aMEN, CXtdIdLang aLang) {
		// Builds its own category from the code and fixes the level at 1.
		super(aCode, EXtdItmValType.XTDMENU);
		pCat   = new CXtdParamMENCat(aCode);
		pLevel = 1;
		pMEN   = aMEN;
		pLang = aLang;
	}//------------------------------------------------------------------------------------Fin de la methode CXtdItmValXTDMenu.


	/***********
	 * Return the menu category.
	 * @return
	 */
	public CXtdParamMENCat getMENCat(){return pCat;}
	public int getLevel(){return pLevel;}

	public String getLabel() {

		if(pLabel != null){return pLabel;}																	//Test label is loaded.
		// A missing menu, language or category caches "". A null label from the menu is not cached
		// and is looked up again on the next call.
		pLabel = pMEN == null || pLang == null || pCat == null ? "" :pMEN.getLabel(pCat, null, pLang);	//Load Label.
		return pLabel;
	}//-----------------------------------------------------------------------Fin de la methode getLabel.


	//================================================================================================================================== GETTERS
	@Override
	public String getValueX3Str() { //TODO : Voir si cela ne serait pas mieux de retourner Ici le Label.
		// Returns the code, not the label.
		return  isEmpty() ? EMPTY_STR : getValue();
	}//-----------------------------------------------------------------------Fin de la methode getValueX3Str.

	@Override	public Object getJSONValue() {return getValue();}


	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB){
		StringBuilder wSB = super.descrToBuilder(aSB);
		// Adds no properties beyond the base description.
		return wSB;
	}//------------------------------------------------------------------------------------Fin de la methode descrToBuilder.

}//--------------------------------------------------------------------------------End Of Class CXtdItmValXTDMenu--.
