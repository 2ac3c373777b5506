/*
 * Orders a display page's blocks so that each block is initialized only after the blocks it uses,
 * then runs their data initialization in that order. The constructor computes the order once from
 * the page's block list through Bloc_Sort and keeps it in pSortedBLC. dataInit later walks that
 * stored order against the page's current block list. If sorting fails, pSortedBLC is null and
 * dataInit does nothing, so the order computed at construction must be in place before dataInit is
 * called.
 */
package xtend.session;

import com.ixvodex.util.CXStringUtils;

import java.util.Iterator;
import java.util.Map;

import xtend.session.htmbuild.CXtdHtmBuildAdxBLC;
import xtend.session.rsrc.CXtdSessRsrcDispPage;
import xtend.util.CXtdStringUtils;
import xtend.util.excep.CXtdExceptAgt;
import xtend.util.id.CXtdId;
import xtend.util.id.CXtdIdBlock;
import xtend.util.id.CXtdIdRsrc;
import xtend.util.list.CXtdList;
import xtend.util.list.CXtdListId;
import xtend.util.list.CXtdListMap;
import xtend.util.list.CXtdListMapEntry;
import xtend.util.list.CXtdMapKeyId;
import xtend.util.list.CXtdMapValId;

public class CXtdSessBlockMake extends CXtdSessObject
{

    /**
     * Object constructor
     */
    public CXtdSessBlockMake(CXtdSessRsrcDispPage aPage)
    {
        super(aPage);
               
        CXtdMapValId<CXtdHtmBuildAdxBLC> wBlockList = aPage.getBlockList();
        
        // With an empty or null block list no sort is run, and pSortedBLC keeps the empty map from
        // its field initializer.
        if (wBlockList != null && !wBlockList.isEmpty()) pSortedBLC = Bloc_Sort(wBlockList);
        
    }//CXtdSessBlockMake
    
    /**
     * Destructor
     */
    public void destroy()
    {
        super.destroy();
        
        // Bloc_Sort may have left the field null, so it is checked before clearing.
        if (pSortedBLC != null) 
        {
            pSortedBLC.clear();
            pSortedBLC = null;
        }
        
    }//destroy
    
    /**
     * Init blocks data context
     */
    public boolean dataInit(CXtdSessRsrcDispPage aPage) throws CXtdExceptAgt
    {
        boolean wDone = false;
        
        if (traceOn()) traceBeginStep("Bloc_DataInit");
        
        CXtdMapValId<CXtdHtmBuildAdxBLC> wBlockList = aPage.getBlockList();
        
        // A null sort result (failed ordering) or an empty page skips initialization entirely and
        // returns false.
        if (wBlockList != null && !wBlockList.isEmpty() && pSortedBLC != null)
        {
            CXtdHtmBuildAdxBLC wBloc = null;
            // pSortedBLC is iterated in insertion order, which is the order blocks were assigned
            // levels, so used blocks come before their users.
            Iterator<CXtdListMapEntry<CXtdIdBlock,Integer>> wIt = pSortedBLC.iterator();
            while (wIt.hasNext())
            {
                wBloc = wBlockList.get(wIt.next().getKey());
                if (wBloc != null) wBloc.dataInit();
                // Set for every sorted entry even when the page no longer holds that block, so
                // true means only that an order was walked.
                wDone = true;
            }
        }
        
        if (traceOn()) traceEndStep();
        
        return wDone;        
    }//dataInit
    
    /**
     * Assigns each block a level in passes: a block is placed at the current level once every
     * block it uses is already placed. Returns the block-to-level map, or null after reporting a
     * warning when some blocks could not be placed.
     */
    protected CXtdListMap<CXtdIdBlock,Integer> Bloc_Sort(CXtdMapValId<CXtdHtmBuildAdxBLC> aList)
    {
        boolean wOk = true;
        
        CXtdListMap<CXtdIdBlock,Integer> ll_UseLevel = new CXtdListMap<CXtdIdBlock,Integer>();  // Default level before execution
        // Maps each block to its resolved used-block ids joined as a string, each followed by "~",
        // for example "A~B~".
        CXtdMapKeyId<CXtdIdBlock,String> ll_Use = new CXtdMapKeyId<CXtdIdBlock,String>();
        int ln_UseEntries = 0;
        int ln_UseLevelEntries = 0;
        int ln_UseLevel = 0;
        // Holds "block/use" ids for uses that name no block on the page, each recorded once.
        CXtdListId<CXtdId> ll_UnknowUses = new CXtdListId<CXtdId>();
        int ln_UnknowUses = 0;


        CXtdIdBlock ls_LibName = null;
        CXtdIdBlock ls_Use = null;
        int ln_Use = 0;
        int ln_Compile = 0;
                
        boolean lb_Compile = false;
        
        CXtdList<String> wLog = new CXtdList<String>();
        StringBuilder wWarning = new StringBuilder();
        
        // Conctruction de la liste des uses
        if (traceOn()) { wLog.add("Blocs to initialize"); }
        
        for (CXtdHtmBuildAdxBLC xBloc : aList.values())
        {
            ls_LibName = xBloc.getBlockId();
            
            ll_Use.put(ls_LibName, "");
            ln_UseEntries++;
           
            if (traceOn()) { wLog.add(int2Str3(ln_UseEntries) + " - " + ls_LibName); }
            
            for (CXtdIdBlock xUseBloc : xBloc.getUsedBlocks().getList())
            {
                
                // Uses are resolved through the data manager's block aliases first, and a null
                // result is ignored.
                xUseBloc = getSessDataManager().resolveBlockAlias(xUseBloc);
                
                if (xUseBloc != null)
                {                
                    // Xtend blocks that are not aliases are skipped and never become dependencies.
                    if (xUseBloc.isIsXtend() && !xUseBloc.isAlias())
                    {
                        if (traceOn()) { wLog.add("     --> Use " + xUseBloc + " - Skipped"); }
                        continue;
                    }
                    
                    if (traceOn()) { wLog.add("     --> Use " + xUseBloc); }
                    ll_Use.put(ls_LibName, ll_Use.get(ls_LibName) + xUseBloc + "~");
                }
            }
        }
                
        // Calcul d'un ordre pour l'initialisation des blocs 
        if (traceOn()) { wLog.add("Blocs initialization order - Nb use=" + ln_UseEntries); }
        
        ln_UseLevel = 0;
        ln_UseLevelEntries = 0;  
        ln_UnknowUses = 0;
        
        // Each outer pass handles one level and continues until every block has a level or a pass
        // places nothing.
        while (ln_UseLevelEntries < ln_UseEntries)
        {
            ln_Compile = 0;
                        
            Iterator<Map.Entry<CXtdIdBlock,String>> wIt = ll_Use.getIterator();;
            while (wIt.hasNext())
            {
                Map.Entry<CXtdIdBlock,String> wEnt = wIt.next();
                String as_Uses = wEnt.getValue();
                                
                ls_LibName= wEnt.getKey();

                if (!ll_UseLevel.containsKey(ls_LibName))
                {
                    lb_Compile = true;

                    // At level 0 a block without uses is placed at once; blocks with uses fall
                    // through to the dependency check, even at level 0.
                    if (ln_UseLevel == 0 && as_Uses.length() == 0)
                    {
                        ll_UseLevel.add(ls_LibName, new Integer(0));
                    }
                    else
                    {
                        ln_Use = 1;
                        
                        // Walks the "~"-separated uses by rank from 1 and stops at the first
                        // invalid id or as soon as one use blocks placement.
                        for (ls_Use = CXtdIdBlock.newBlockId(CXtdStringUtils.strGetWordRank(as_Uses, '~', ln_Use)); ls_Use.isValid() && lb_Compile; ls_Use = CXtdIdBlock.newBlockId(CXtdStringUtils.strGetWordRank(as_Uses, '~', ln_Use)))
                        {
                            if (ll_UseLevel.containsKey(ls_Use))
                            { 
                                Integer wTmp = ll_UseLevel.getFirstValue(ls_Use);
                                // A use placed earlier in the same pass counts as satisfied, so
                                // levels depend on iteration order: with A, then B using A, both
                                // can land at level 0.
                                if (wTmp != null && wTmp.intValue() > ln_UseLevel) { lb_Compile = false; }
                            }
                            else
                            {
                                lb_Compile = false;
                                
                                // A use that is merely unplaced so far is retried in a later pass;
                                // only a use absent from the page is recorded as unknown.
                                if (!ll_Use.containsKey(ls_Use))
                                {
                                    CXtdId wTmp = new CXtdId(ls_LibName + "/" + ls_Use);
                                    if (!ll_UnknowUses.contains(wTmp))
                                    {
                                        ll_UnknowUses.add(wTmp);
                                        ln_UnknowUses++;
                                    }
                                }
                            }
                            
                            ln_Use++;
                        
                        }//for
                    }
                    
                    if (lb_Compile) 
                    {
                        if (traceOn()) { wLog.add(int2Str3(ln_UseLevelEntries) + " Level=" + int2Str2(ln_UseLevel) + "   " + ls_LibName); }

                        ll_UseLevel.add(ls_LibName, new Integer(ln_UseLevel));
                        
                        ln_UseLevelEntries++;
                        ln_Compile++;
                    }
                    
                }
            }
            
            // Stops on a pass with no progress, which happens with cyclic uses or uses that depend
            // on unknown blocks.
            if (ln_Compile == 0) break;
            
            ln_UseLevel++;
            
        }

        {
            // The log is filled only when tracing is on, so the warning details appended below are
            // empty otherwise.
            if (traceOn()) { for (String xMsg : wLog.getList()) traceWrite(xMsg); }
            
            if (ln_UnknowUses != 0)
            {
                wOk = false;
                
                if (wWarning.length() != 0) wWarning.append("<LI>");
                wWarning.append(getRsrc(CXtdIdRsrc.msg_sess_make_part1, new Integer(ln_UnknowUses)));
                
                for (CXtdId xUse : ll_UnknowUses.getList())
                {
                    wWarning.append("<LI>-->").append(getRsrc(CXtdIdRsrc.msg_sess_make_part2, CXStringUtils.strRight(xUse.toString(),"/"), CXStringUtils.strLeft(xUse.toString(),"/")));
                }

                for (CXtdId xUse : ll_UnknowUses.getList())
                {
                    wWarning.append("<LI>").append(getRsrc(CXtdIdRsrc.msg_sess_make_part3, CXStringUtils.strLeft(xUse.toString(),"/")));
                }
            }
            
            int wNbBad = 0;
            
            // Counts blocks neither placed nor explained by unknown uses: for 5 blocks with 3
            // placed and 0 unknown uses, wNbBad is 2.
            wNbBad = Math.abs(ln_UseLevelEntries + ln_UnknowUses - ln_UseEntries);
            
            // Only checked when no unknown uses were found, so a cycle warning is not added on top
            // of an unknown-use warning.
            if (wOk && wNbBad > 0)
            {
                wOk = false;
                                
                if (wWarning.length() != 0) wWarning.append("<LI>");
                
                wWarning.append(getRsrc(CXtdIdRsrc.msg_sess_make_part4,new Integer(wNbBad)));
            }
            
            if (!wOk)
            {
                if (wWarning.length() != 0) wWarning.append("<LI>");
                wWarning.append(getRsrc(CXtdIdRsrc.msg_sess_make_part5));
                
                for (String xMsg : wLog.getList())
                {
                    wWarning.append("<LI>").append(xMsg);
                }
            }
            
            // The warning parts are joined with "<LI>" separators and sent to the session's main
            // report as one string.
            if (wWarning.length() != 0) getSession().getSessRptMain().rptWarnAddStr(wWarning.toString());
        }
        
        // Returning null makes the caller keep no order, which disables dataInit for this page.
        return wOk ? ll_UseLevel : null;
        
    }//Bloc_Sort    

    //------------------------------------------------------------------------
    // Overidden methods : descrToBuilder
    //------------------------------------------------------------------------
    @Override
    public StringBuilder descrToBuilder(StringBuilder aSB)
    {
        StringBuilder wSB = super.descrToBuilder(aSB);
                
        return wSB;
    }
    
    /*
     * Private data 
     */
    private CXtdListMap<CXtdIdBlock,Integer> pSortedBLC = new CXtdListMap<CXtdIdBlock,Integer>();
    
    
}//CXtdSessBlockMake
