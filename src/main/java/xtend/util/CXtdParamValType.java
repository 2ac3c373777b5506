/*
 * Describes where a parameter's value comes from: a constant, a web field (optionally mandatory),
 * or a field of an extend block, each held in its own nullable field. The kind is set by
 * pTypeCalc, and the paramValIs* tests combine that kind with whichever ids are present. The
 * private constructor means instances are built only through static factories in this class. The
 * one shown, newParamValConst, fills just the name, the CONSTANT kind and the value.
 * descrToBuilder prints the properties that fit the kind.
 */
package xtend.util;

import xtend.server.common.CXtdObjectUtils;
import xtend.server.rsrcxtend.enums.EXtdTypeValue;
import xtend.server.rsrcxtend.reposit.param.CXtdRepParamFLD;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdField;

public class CXtdParamValType
		extends CXtdObjectUtils
		implements IXtdParamValType
{
	private CXtdId pName;
	private EXtdTypeValue pTypeCalc;
	private CXtdId pWebFieldId;
	private CXtdIdBlock pXtdBlocId;
	private CXtdIdField pXtdFieldId;
	private String pConstValue;
	private CXtdRepParamFLD pValFLD;

	/**
	 * Every field starts null; each factory then sets only the fields its kind uses.
	 */
	private CXtdParamValType() {
		pName = null;
		pTypeCalc = null;
		pWebFieldId = null;
		pXtdBlocId = null;
		pXtdFieldId = null;
		pConstValue = null;
		pValFLD = null;
	}

	@Override
	public CXtdId paramValName() {
		return pName;
	}

	@Override
	public EXtdTypeValue paramValTypeCalc() {
		return pTypeCalc;
	}

	@Override
	public CXtdId paramValWebFieldId() {
		return pWebFieldId;
	}

	@Override
	public CXtdIdBlock paramValXtdBlocId() {
		return pXtdBlocId;
	}

	@Override
	public CXtdIdField paramValXtdFieldId() {
		return pXtdFieldId;
	}

	@Override
	public String paramValConstValue() {
		return pConstValue;
	}

	@Override
	public boolean paramValIsConst() {
		// These kind tests read pTypeCalc directly, so they expect a factory to have set it.
		return pTypeCalc.isConstant();
	}

	@Override
	public boolean paramValIsWeb() {
		return pTypeCalc.isWebField();
	}

	@Override
	public boolean paramValIsWebMandatory() {
		// Mandatory counts only for web values, so a non-web kind gives false even if its type is
		// flagged mandatory.
		return paramValIsWeb() && pTypeCalc.isMandatory();
	}

	@Override
	public boolean paramValIsBlockData() {
		// An Xtend kind alone is not enough; a field id must also be present for the value to
		// count as block data.
		return pTypeCalc.isXtendField() && pXtdFieldId != null;
	}

	@Override
	public boolean paramValIsBlockRef() {
		return pXtdBlocId != null && pXtdBlocId.isReference();
	}

	@Override
	public boolean paramValIsBlockCurrent() {
		return pXtdBlocId != null && pXtdBlocId.isCurrent();
	}

	@Override
	public CXtdRepParamFLD paramValFLD() {
		return pValFLD;
	}

	@Override
	public CXtdIdField paramValFieldId() {
		// Gives null when no repository field is attached, instead of reading through pValFLD.
		return pValFLD == null ? null : pValFLD.xtdIdGet();
	}

	@Override
	public StringBuilder descrToBuilder(StringBuilder aSB) {
		final StringBuilder wTmp = super.descrToBuilder(aSB);
		descrAddProp(wTmp, "Name", pName == null ? "None" : pName.getStrId());
		descrAddProp(wTmp, "ValueType", pTypeCalc == null ? "None" : pTypeCalc.name());
		// Only one branch prints details, chosen by kind; a kind that is none of the three prints
		// an Error entry instead.
		if(pTypeCalc != null) {
			if(pTypeCalc.isConstant()) {
				descrAddProp(wTmp, "ConstValue", paramValConstValue() == null ? "None" : paramValConstValue());
			}
			else if(pTypeCalc.isWebField()) {
				descrAddProp(wTmp, "WebCode", paramValWebFieldId() == null ? "None" : paramValWebFieldId().getStrId());
				descrAddProp(wTmp, "Mandatory", paramValIsWebMandatory());
			}
			else if(pTypeCalc.isXtendField()) {
				descrAddProp(wTmp, "BlockCode", paramValXtdBlocId() == null ? "None" : paramValXtdBlocId().getStrId());
				descrAddProp(wTmp, "FieldCode", paramValXtdFieldId() == null ? "None" : paramValXtdFieldId().getStrId());
			}
			else {
				descrAddProp(wTmp, "Error", "Unexpected value type");
			}
		}
		return wTmp;
	}

	/**
	 * The block, web and field ids and pValFLD stay null, so paramValIsBlockData,
	 * paramValIsBlockRef and paramValFieldId give false or null for a constant.
	 */
	public static CXtdParamValType newParamValConst(CXtdId aName, String aValue) {
		CXtdParamValType wResult;

		wResult = new CXtdParamValType();
		wResult.pName = aName;
		wResult.pTypeCalc = EXtdTypeValue.CONSTANT;
		wResult.pConstValue = aValue;
		return wResult;
	}

}
