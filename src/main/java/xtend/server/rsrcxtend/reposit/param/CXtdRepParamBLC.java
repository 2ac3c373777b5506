/*
 * Reads a block parameter resource from an XML element and then checks it. It does this by
 * overriding loader hooks: field ids go to loadNewFLD and table ids go to loadNewTAB, which fill
 * in the block type, the no-data display, the selection and sort flags, the paging sizes and two
 * nested tables. loadCheck then fills in defaults and clamps the line counts. It also copies
 * access-subprogram parameters from the selected entity's interface and stores why paging is
 * refused for a left-list call. Until loadCheck has run, the counts can still be 0 and the display
 * and select enums can still be null.
 */
package xtend.server.rsrcxtend.reposit.param;

import org.w3c.dom.Element;

import xtend.server.rsrcxtend.enums.EXtdBlockMonoSelect;
import xtend.server.rsrcxtend.enums.EXtdBlockNoDataDisplay;
import xtend.server.rsrcxtend.enums.EXtdBlockSelOptimization;
import xtend.server.rsrcxtend.enums.EXtdBlockType;
import xtend.server.rsrcxtend.enums.EXtdTokenType;
import xtend.server.rsrcxtend.reposit.CXtdRepositObject;
import xtend.server.rsrcxtend.reposit.IXtdRepLoadRpt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.id.CXtdIdXmlRsrc;

public final class CXtdRepParamBLC extends CXtdRepParamTokenReq<CXtdIdBlock>
{
	/**
	 * Holds the access-subprogram parameters of the selection. It is either loaded from a NUM41
	 * table or created empty by loadCheck and then filled from the interface.
	 */
	public static class CXtdBlcSelAccesSpgParams extends CXtdRepXmlTab<CXtdParamValueINTSpg>
	{
		public CXtdBlcSelAccesSpgParams(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader,
				final Element aRootElmt)
		{
			super(aCreator, aRootElmt);
			load(aLoader, aRootElmt);
		}

		/**
		 * Builds an empty table with the given id and does not load it. loadCheck uses this with
		 * id NUM41 when the XML had no such table.
		 */
		public CXtdBlcSelAccesSpgParams(final CXtdRepositObject aCreator, final CXtdId pId)
		{
			super(aCreator, pId);
		}

		@Override
		protected CXtdParamValueINTSpg loadNewLIN(final IXtdRepLoadRpt aLoader, final Element aElmt, final int aIdx)
		{
			return new CXtdParamValueINTSpg(this, aLoader, aElmt, aIdx);
		}
	}

	/**
	 * One line of the style table. Only its LINSTY column is kept.
	 */
	public static class CXtdBlcStyleLine extends CXtdRepXmlLin
	{
		private String pStyleDescr;

		public CXtdBlcStyleLine(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader,
				final Element aRootElmt, final int aIdx)
		{
			super(aCreator, aIdx);
			pStyleDescr = null;
			// pStyleDescr is reset before load, so it keeps the LINSTY value that load passes to
			// loadNewCOL, or stays null if there is none.
			load(aLoader, aRootElmt);
		}

		@Override
		protected boolean loadNewCOL(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId,
				final String aVal)
		{
			// Returns true only for LINSTY, marking the column as handled. Any other id returns
			// false.
			if (aId.equals("LINSTY"))
			{
				pStyleDescr = aVal;
				return true;
			}
			return false;
		}

		@Override
		public boolean loadCheck(final IXtdRepLoadRpt aLoader)
		{
			return super.loadCheck(aLoader);
		}

		@Override
		public StringBuilder descrToBuilder(final StringBuilder aSB)
		{
			final StringBuilder wTmp = super.descrToBuilder(aSB);
			descrAddProp(wTmp, "StyleDescr", pStyleDescr);
			return wTmp;
		}

		@Override
		protected CXtdId loadGetId()
		{
			// The id is built from the rank, so rank 3 gives "STY3".
			return new CXtdId("STY" + String.valueOf(getRank()));
		}
	}

	/**
	 * Collects the style lines as they load and keeps the first two descriptions found, one for
	 * odd rows and one for even rows.
	 */
	public static class CXtdBlcStyleLines extends CXtdRepXmlTab<CXtdBlcStyleLine>
	{
		// La première ligne avec style fixera le style de la ligne impaire,
		// la deuxième celui de la ligne paire.
		// Les autres éventuelles ignorées.
		private String pStyleOddLine;
		private String pStyleEvenLine;

		public CXtdBlcStyleLines(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader,
				final Element aRootElmt)
		{
			super(aCreator, aRootElmt);
			pStyleOddLine = null;
			pStyleEvenLine = null;
			load(aLoader, aRootElmt);
		}

		@Override
		protected CXtdBlcStyleLine loadNewLIN(final IXtdRepLoadRpt aLoader, final Element aElmt, final int aIdx)
		{
			final CXtdBlcStyleLine wStyle = new CXtdBlcStyleLine(this, aLoader, aElmt, aIdx);
			// A slot counts as free while it is still null. With descriptions A, B and C, odd is
			// A, even is B, and C is ignored. If the first line has no LINSTY, odd stays null and
			// the second line fills it instead.
			if (pStyleOddLine == null)
			{
				pStyleOddLine = wStyle.pStyleDescr;
			}
			else if (pStyleEvenLine == null)
			{
				pStyleEvenLine = wStyle.pStyleDescr;
			}
			return wStyle;
		}
	}

	/**
	 * Stays null unless a LINSTYNBR table is loaded. loadCheck may create pSelParamsAccesSpg even
	 * without XML.
	 */
	private CXtdBlcStyleLines pStyleLst;
	private CXtdBlcSelAccesSpgParams pSelParamsAccesSpg;

	// Définition du block
	private EXtdBlockType pBlocType;
	private EXtdBlockNoDataDisplay pNoDataDisplay;
	private EXtdBlockMonoSelect pMonoSelect;

	// Paramètres dynamiques
	private boolean pSelAlter;
	private boolean pSortAlter;

	// Paramètres de pagination
	private int pNbLines;
	private int pNbMaxStamps;

	// Optimisations
	private EXtdBlockSelOptimization pSelOptimization;

	// Indique si la pagination est autorisée dans la composition de page ou
	// non. Null si autorisée, Autre valeur, si non, raison.
	private String pWhyPaginationNotAllowed;

	/**
	 * Private, so instances come only from newInstance, which loads right after construction.
	 */
	private CXtdRepParamBLC(final CXtdRepositObject pCreator)
	{
		super(pCreator, CXtdIdXmlRsrc.RSRC_BLC);
		pStyleLst = null;
		pSelParamsAccesSpg = null;

		pBlocType = null;
		pNoDataDisplay = null;
		pMonoSelect = null;
		pSelAlter = false;
		pSortAlter = false;
		pNbLines = 0;
		pNbMaxStamps = 0;
		pSelOptimization = null;

		pWhyPaginationNotAllowed = null;
	}

	@Override
	public EXtdTokenType getTokenType()
	{
		return EXtdTokenType.BLOCK;
	}

	@Override
	protected CXtdIdBlock loadNewId(final String aId)
	{
		return CXtdIdBlock.newBlockId(aId);
	}

	@Override
	protected boolean loadNewFLD(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId,
			final String aValue)
	{
		// The parent gets the shared fields first, and only ids it rejects are matched here. An id
		// matched by neither returns false.
		if (!super.loadNewFLD(aLoader, aElmt, aId, aValue))
		{
			if (aId.equals("TYP"))
			{
				pBlocType = EXtdBlockType.getEnum(valEnum(aValue));
			}
			else if (aId.equals("OPTDSY"))
			{
				pNoDataDisplay = EXtdBlockNoDataDisplay.getEnum(valEnum(aValue));
			}
			else if (aId.equals("SGLOPTDAA"))
			{
				pMonoSelect = EXtdBlockMonoSelect.getEnum(valEnum(aValue));
			}
			else if (aId.equals("SELDYNALT"))
			{
				pSelAlter = valYesNo(aValue);
			}
			else if (aId.equals("SRTDYNALT"))
			{
				pSortAlter = valYesNo(aValue);
			}
			else if (aId.equals("BLCNBRLIN"))
			{
				// Missing or unreadable counts fall back to 0, and loadCheck later raises them to
				// at least 1.
				pNbLines = valInt(aValue, 0);
			}
			else if (aId.equals("LINNBROBC"))
			{
				pNbMaxStamps = valInt(aValue, 0);
			}
			else if (aId.equals("INTOPTIMI"))
			{
				pSelOptimization = EXtdBlockSelOptimization.getEnum(valEnum(aValue));
			}
			else
				return false;
			return true;
		}
		else
			return true;
	}

	@Override
	protected boolean loadNoSelMeansAll()
	{
		// Si aucune requête de sélection n'a été saisie, le bloc ramène toutes
		// les lignes.
		return true;
	}

	@Override
	protected CXtdRepXmlTabNode loadNewTAB(final IXtdRepLoadRpt aLoader, final Element aElmt, final String aId)
	{
		// Same order as for fields: the parent tries the table first, and a null result means it
		// did not know the id. The chained assignment keeps the table in its field and also
		// returns it.
		CXtdRepXmlTabNode wResult = super.loadNewTAB(aLoader, aElmt, aId);
		if (wResult == null)
		{
			if (aId.equals("LINSTYNBR"))
			{
				wResult = pStyleLst = new CXtdBlcStyleLines(this, aLoader, aElmt);
			}
			else if (aId.equals("NUM41"))
			{
				wResult = pSelParamsAccesSpg = new CXtdBlcSelAccesSpgParams(this, aLoader, aElmt);
			}
		}
		return wResult;
	}

	@Override
	public boolean loadCheck(final IXtdRepLoadRpt aLoader)
	{
		// wOk starts from the parent's check. A missing block type replaces it with whatever
		// loadErrAdd returns.
		boolean wOk = super.loadCheck(aLoader);

		// Cohérence du type de bloc
		if (pBlocType == null)
		{
			wOk = loadErrAdd(aLoader, CXtdIdRsrc.msg_param_blc_typnull);
		}
		if (pNoDataDisplay == null)
		{
			// Unset display and select modes get defaults here, so the getters return them only
			// after this check.
			pNoDataDisplay = EXtdBlockNoDataDisplay.HTML;
		}

		// Select One
		if (pMonoSelect == null)
		{
			pMonoSelect = EXtdBlockMonoSelect.FIRST;
		}

		// Dimension des blocs en fonction du type
		if (isMono())
		{
			pNbLines = 1;
		}
		pNbLines = max(pNbLines, 1);
		pNbMaxStamps = max(pNbMaxStamps, 1);

		// The interface and paging steps run only when the checks so far passed, because they read
		// the selected entity.
		if (wOk)
		{
			// Vérification s'il y a une interface avec une limitation. Limitation
			// donc génération éventuelle des paramètres d'accès
			if (selHasInterface())
			{
				final CXtdRepParamINT wINT = selGetEntity().getParamINT();
				if (selGetInterface().hasConstParamsAccesSpg())
				{
					if (pSelParamsAccesSpg == null)
					{
						pSelParamsAccesSpg = new CXtdBlcSelAccesSpgParams(this, new CXtdId("NUM41"));
					}
					// The interface's constant parameters are added to the block's table, after
					// any that were loaded from NUM41.
					for (final CXtdParamValueINTSpg xParam : wINT.getConstParamsAccesSpg().getObjects())
					{
						pSelParamsAccesSpg.add(xParam);
					}
				}

				// Dimension du champ calculé contenant le résultat du
				// sous-programme. La dimension de l'interface limite le
				// nombre de lignes à traiter
				final int wDimResult = wINT.getXtdAccesSpgResGrpDim();
				// The interface's result group size caps the line count. For example, 25 requested
				// lines with a size of 10 become 10 and a warning is added.
				if (pNbLines > wDimResult)
				{
					pNbLines = wDimResult;
					loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_blc_badlinenum);
				}

			}

			// Vérification de si la pagination est possible pour une liste gauche
			if (wOk && isX3LeftListCall())
			{
				// Si pas d'accès par code, pagination impossible
				if (!selGetEntity().hasAccessByCode())
				{
					// With no access by code, paging is refused, and this first reason is kept
					// because the next test runs only while none is set.
					pWhyPaginationNotAllowed = getRsrc(CXtdIdRsrc.msg_build_blc_leftlist_nopagin1,
							selGetEntity().xtdIdGetStr());
				}

				// Si accès par code, pagination possible sauf si la
				// sélection porte sur le champ code
				if (pWhyPaginationNotAllowed == null && selHas() && !selIsSelectAllElmts())
				{
					final CXtdId wCodeFld = selGetEntity().getCodeFieldIdXtend();
					if (selGetCrit().hasCritOnXtendField(wCodeFld))
					{
						pWhyPaginationNotAllowed = getRsrc(CXtdIdRsrc.msg_build_blc_leftlist_nopagin2,
								wCodeFld.xtdIdGetStr(), selGetEntity().xtdIdGetStr());
					}
				}
			}
			// A block with no selection that is not an Xtend block only gets a warning.
			// loadNoSelMeansAll makes such a block return all lines.
			if (!selHas() && !xtdIdGet().isIsXtend())
			{
				loadWarningAdd(aLoader, CXtdIdRsrc.msg_param_blc_nosel);
			}
		}
		return wOk;
	}

	@Override
	public boolean loadCheckEntity(final IXtdRepLoadRpt aLoader, final boolean aErrIfEmpty)
	{
		// Cas d'un bloc Xtend il n'y a pas de sélection.
		if (xtdIdGet().isIsXtend())
		{
			return true;
		}
		return super.loadSetEntity(aLoader, aErrIfEmpty);
	}

	public boolean hasStyle()
	{
		// True only when a style table was loaded and holds at least one line.
		return pStyleLst != null && !pStyleLst.isEmpty();
	}

	public boolean isMulti()
	{
		return pBlocType != null && pBlocType.isMulti();
	}

	public boolean isMono()
	{
		// Also true when the block type is null.
		return !isMulti();
	}

	public boolean isPaginationAllowed()
	{
		// True until loadCheck stores a reason.
		return pWhyPaginationNotAllowed == null;
	}

	public String whyPaginationNotAllowed()
	{
		return pWhyPaginationNotAllowed;
	}

	public CXtdBlcStyleLines getStyles()
	{
		return pStyleLst;
	}

	public boolean hasStyles()
	{
		return pStyleLst != null && !pStyleLst.isEmpty();
	}

	public CXtdBlcSelAccesSpgParams selGetParamsAccesSpg()
	{
		return pSelParamsAccesSpg;
	}

	public boolean selHasParamsAccesSpg()
	{
		return pSelParamsAccesSpg != null && !pSelParamsAccesSpg.isEmpty();
	}

	public boolean alterSelection()
	{
		return pSelAlter;
	}

	public boolean alterSort()
	{
		return pSortAlter;
	}

	public int getNbLines()
	{
		return pNbLines;
	}

	public int getNbMaxStamps()
	{
		return pNbMaxStamps;
	}

	public EXtdBlockNoDataDisplay getNoDataDisplay()
	{
		return pNoDataDisplay;
	}

	public boolean isRandomSelection()
	{
		// False when no select mode is set. After loadCheck the mode defaults to FIRST.
		return pMonoSelect != null && pMonoSelect.selectRandom();
	}

	public boolean hasSelOptimzation()
	{
		return pSelOptimization != null && !pSelOptimization.none();
	}

	public EXtdBlockSelOptimization getSelOptimzation()
	{
		return pSelOptimization;
	}

	public String getStyleOddLine()
	{
		// Null when no style table was loaded or when no line gave a description.
		return pStyleLst == null ? null : pStyleLst.pStyleOddLine;
	}

	public String getStyleEvenLine()
	{
		return pStyleLst == null ? null : pStyleLst.pStyleEvenLine;
	}

	@Override
	public StringBuilder descrToBuilder(final StringBuilder aSB)
	{
		// The block's own properties go into a separate builder, which is then indented under the
		// parent's description.
		final StringBuilder wSB = new StringBuilder();

		// Caractéristiques hors requêtes
		descrAddProp(wSB, "Type", pBlocType == null ? "None" : pBlocType.name());
		descrAddProp(wSB, "DisplayNoData", pNoDataDisplay == null ? "None" : pNoDataDisplay.name());
		// Mono blocks show their select mode and multi blocks show their line and stamp counts.
		if (isMono())
		{
			descrAddProp(wSB, "Select", pMonoSelect == null ? "None" : pMonoSelect.name());
		}
		else
		{
			descrAddProp(wSB, "NbLines", pNbLines);
			descrAddProp(wSB, "NbMaxStamps", pNbMaxStamps);
		}
		descrAddProp(wSB, "SelOptimization", pSelOptimization == null ? "None" : pSelOptimization.name());
		if (selHas())
		{
			descrAddProp(wSB, "AlterSel", pSelAlter);
		}
		if (sortHas())
		{
			descrAddProp(wSB, "AlterSort", pSortAlter);
		}
		descrAddProp(wSB, "IsLeftList", isX3LeftListCall());
		if (pWhyPaginationNotAllowed != null)
		{
			descrAddProp(wSB, "PaginationNotAllowed", pWhyPaginationNotAllowed);
		}
		if (selHasInterface())
		{
			// Presque doublon des infos du CXtdRepParamINT
			descrAddLine(wSB);
			descrAddProp(wSB, "Interface", selGetInterface().xtdIdGetStr());
			descrAddLine(wSB, "Type", selGetInterface().getType().name());
			if (selHasParamsAccesSpg())
			{
				descrAddLine(wSB);
				descrAddLine(wSB, "Parameters for 'access by subprogramm' interface");
				descrAddIndent(wSB, pSelParamsAccesSpg.toString());
			}
		}
		return descrAddIndent(super.descrToBuilder(aSB), wSB);
	}

	/**
	 * Constructs the block, loads it from the element with the given report, and returns it.
	 */
	public static CXtdRepParamBLC newInstance(final CXtdRepositObject aCreator, final IXtdRepLoadRpt aLoader,
			final Element aElmt)
	{
		final CXtdRepParamBLC wInst = new CXtdRepParamBLC(aCreator);
		wInst.load(aLoader, aElmt);
		return wInst;
	}
}
