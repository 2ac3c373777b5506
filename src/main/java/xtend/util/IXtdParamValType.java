package xtend.util;

import xtend.server.rsrcxtend.enums.EXtdTypeValue;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;

/*******************************************************************************************************
 * Parameter value type enriched with basic property helper getters 
 *******************************************************************************************************/
public interface IXtdParamValType 
{
	//==================================================================================================
	// DEFINITION
	//==================================================================================================
	public CXtdId paramValName();
	
	/**
	 * Value type of the parameter, as opposed to its name or its source.
	 */
	public EXtdTypeValue paramValTypeCalc();
	
	//==================================================================================================
	// WEB SIMPLE PARAM FOR FORM 
	//==================================================================================================
	//Web Param attributes
	public CXtdId paramValWebFieldId();
	
	//==================================================================================================
	// DATABLOCK INPUT FIELDS
	//==================================================================================================
	public CXtdRepParamFLD paramValFLD();
	
	//==================================================================================================
	// EXPLICIT HELPER SHORTCUTS (without using getXXX())
	// See {@link CXtdRepParamFLD} for details
	//==================================================================================================
	//PURE FIELD NAME
	public CXtdIdField paramValFieldId();
	
	//PURE BLOCK XTD
	public CXtdIdBlock paramValXtdBlocId();
	
	//PURE FIELD XTD => For functions only
	public CXtdIdField paramValXtdFieldId();
			
	//PURE CONST VALUE
	public String paramValConstValue();
	
	//OWN $This Block
	public boolean paramValIsConst();
	/**
	 * These flags report where the parameter value comes from: a constant, a web form field, or
	 * the own data block.
	 */
	public boolean paramValIsWeb();
	public boolean paramValIsWebMandatory();
	public boolean paramValIsBlockData();
	
	//Other Block by ID (Field ID + Block ID)
	public boolean paramValIsBlockRef();
	
	//Other Block / Current Parent view Condition
	public boolean paramValIsBlockCurrent();
	
	//Description
	public String descrToString();
}
